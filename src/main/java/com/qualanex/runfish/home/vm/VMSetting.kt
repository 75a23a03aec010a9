/*
 * Settings screen ViewModel that checks for an app update, totals local storage size and submits
 * user feedback. Both network methods run the same sequence: configure a RequestLaunch, read its
 * status callbacks with defaults, build a blank NetResult, maybe post a loading state, then launch
 * a coroutine that posts either the server response or an error result to the method's LiveData.
 * submitFeedback sends whatever image holds at that moment.
 */
package com.qualanex.runfish.home.vm

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.qualanex.runfish.base.BaseViewModel
import com.qualanex.runfish.base.common.util.calculateSize
import com.qualanex.runfish.base.net.NetLiveData
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.VersionBean
import com.qualanex.runfish.home.ui.SettingActivity
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.PhoneUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import com.solrebex.toolslibrary.utils.toast
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class VMSetting : BaseViewModel() {

    /**
     * Attached to feedback submissions; it stays empty unless set before submitFeedback runs.
     */
    var image = ""
    val versionLiveData = NetLiveData<VersionBean>()

    fun checkVersion() {
        val requestLaunch = RequestLaunch<NetResult<VersionBean>>()
        // With LOADING_NO the branch below is skipped, so the version check posts no loading
        // state, only the final success or error.
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
        requestLaunch.requestApi {
            netService.checkUpdate(PhoneUtils.getAppVersionName())
        }
        // Unset callbacks fall back to defaults: errors show as a toast, loading as a dialog with
        // the default text.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // This reflectively created result is a placeholder that carries only the loading and
        // error states; success posts the server's own response instead.
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        val result = constructor.newInstance() as NetResult<VersionBean>
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            result.msgBean.status = loadingStatus.viewStatus
            result.msgBean.loadingMsg = loadingDes
            versionLiveData.value = result
        }
        requestLaunch.onStartCallBack?.invoke()
        // The handler catches anything thrown in the block, including the ServerExceptions below.
        // It swaps in an error msgBean and posts the same placeholder object.
        viewModelScope.launch(CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            result.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, bean)
            versionLiveData.value = result
        }) {
            // A null callback result means no request was configured, so it fails with a
            // ServerException.
            val response = requestLaunch.requestCallBack?.invoke(this)
                ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
            // For example, if successCode holds only 200 and the server answers 500,
            // ServerException(500, msg) reaches the handler above.
            if (!BaseApplication.getInstance().getNetConfig().successCode.contains(response.code)) {
                throw NetExceptionHandle.ServerException(response.code, response.msg)
            }
            response.msgBean.status = ViewStatus.SUCCESS
            versionLiveData.value = response
            requestLaunch.onSuccessCallBack?.invoke(response)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }


    /**
     * 获取缓存大小（cacheDir 与 filesDir 之和）
     */
    fun calculateCacheSize(context: Context): Long {
        // This is the sum of cacheDir and filesDir. The context must actually be a SettingActivity
        // because of the cast.
        var cacheSize =
            (context as SettingActivity).cacheDir.calculateSize()
        cacheSize += context.filesDir.calculateSize()
        return cacheSize
    }

    val feedbackLiveData = NetLiveData<Any?>()
    fun submitFeedback(content: String) {
        // Only an exact empty string is rejected here; whitespace-only content still gets sent.
        if (content.isEmpty()) {
            "请输入反馈内容".toast()
            return
        }
        val requestLaunch = RequestLaunch<NetResult<Any?>>()
        requestLaunch.requestApi {
            // The image value is read when this lambda runs inside the coroutine, not when
            // submitFeedback is called.
            netService.submitOpinion(content, image)
        }
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        // No loading status is configured for feedback, so the dialog default applies and a
        // loading state is posted before the request.
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        val result = constructor.newInstance() as NetResult<Any?>
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            result.msgBean.status = loadingStatus.viewStatus
            result.msgBean.loadingMsg = loadingDes
            feedbackLiveData.value = result
        }
        requestLaunch.onStartCallBack?.invoke()
        viewModelScope.launch(CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            result.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, bean)
            feedbackLiveData.value = result
        }) {
            val response = requestLaunch.requestCallBack?.invoke(this)
                ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
            if (!BaseApplication.getInstance().getNetConfig().successCode.contains(response.code)) {
                throw NetExceptionHandle.ServerException(response.code, response.msg)
            }
            response.msgBean.status = ViewStatus.SUCCESS
            // Success is published before the success and completion callbacks run.
            feedbackLiveData.value = response
            requestLaunch.onSuccessCallBack?.invoke(response)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }
}
