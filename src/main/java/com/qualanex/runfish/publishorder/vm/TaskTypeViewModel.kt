/*
 * Loads task types for a numeric type and reports the loading state, the error or the result
 * through one NetLiveData. loadTaskType configures a RequestLaunch, reads its callbacks with
 * fallback defaults, may post a loading state, then runs the request in viewModelScope. Any thrown
 * exception, including a non-success response code, reaches the CoroutineExceptionHandler, which
 * posts an error bean. taskTypes and taskType are plain holders that this class fills nowhere.
 */
package com.qualanex.runfish.publishorder.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.qualanex.runfish.base.BaseViewModel
import com.qualanex.runfish.base.net.NetLiveData
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.TaskTypeBean
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class TaskTypeViewModel:BaseViewModel() {
    val taskTypes = mutableListOf<TaskTypeBean>()

    var taskType: TaskTypeBean? = null

    val taskTypeLiveData = NetLiveData<List<TaskTypeBean>>()

    /**
     * 加载任务种类
     */
    fun loadTaskType(type:Int) {
        // The cast lets this method post both status-only providers and raw responses into
        // LiveData typed for task lists; it is unchecked at runtime.
        @Suppress("UNCHECKED_CAST")
        val liveData = taskTypeLiveData as MutableLiveData<BasicResultProvider<*>>
        val requestLaunch = RequestLaunch<BasicResultProvider<*>>()
        requestLaunch.loadingStatus {
            ViewLoadingStatus.LOADING_NO
        }
        requestLaunch.requestApi {
            netService.getGoodsTypes(type.toString())
        }
        // Each setting falls back to a default when its callback is null; errorStatus is captured
        // here for use in the handler.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // the result holder is created through its non-public constructor
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val provider = constructor.newInstance() as BasicResultProvider<*>
        // A loading state is posted only when the resolved status is not LOADING_NO, so a silent
        // request emits nothing until it finishes.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        // The same provider is reused for the error, so observers see one object move from loading
        // to error.
        val handler = CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, bean)
            liveData.value = provider
        }
        viewModelScope.launch(handler) {
            // With no request callback, the call fails with server code 100800 and goes through
            // the error path.
            val result = requestLaunch.requestCallBack?.invoke(this)
                ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
            // A response whose code is not among the configured success codes becomes a
            // ServerException and is posted as an error.
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            // On success, the response itself is posted rather than the provider.
            liveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }
}
