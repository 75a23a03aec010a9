/*
 * Runs two network calls for an address screen and publishes each outcome to an observable field:
 * one loads the tagged addresses, the other deletes one address by id. Both methods follow the
 * same steps. They register the request and loading mode on a RequestLaunch, resolve error and
 * loading settings with fallbacks, and build an empty result object by reflection. If loading is
 * shown they post that object as a loading state, then run the request in viewModelScope. A
 * response code outside the configured success codes is thrown as a ServerException, so it and any
 * other failure reach the CoroutineExceptionHandler, which posts the same result object carrying
 * an error bean.
 */
package com.qualanex.runfish.address.vm

import androidx.lifecycle.viewModelScope
import com.qualanex.runfish.base.BaseViewModel
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.base.net.NetLiveData
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.AddressBean
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.SingleLiveEvent
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class AddressUsualViewModel : BaseViewModel() {

    val defaultAddressEvent: SingleLiveEvent<ListResult<AddressBean>> = SingleLiveEvent()
    fun loadDefaultAddresses() {
        val requestLaunch = RequestLaunch<ListResult<AddressBean>>()
        //默认不开启网络请求加载框
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }

        // Only registers the call; it is invoked later, inside the coroutine, through
        // requestCallBack.
        requestLaunch.requestApi { netService.getTagAddress() }

        // Each setting falls back to a default when no callback for it is registered on
        // requestLaunch.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // 反射创建结果对象，用于向界面传递加载、出错状态
        val constructor = ListResult::class.java.getDeclaredConstructor()
        // Needed so the no-argument constructor can be called even when it is not public.
        constructor.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        val result = constructor.newInstance() as ListResult<AddressBean>
        // Loading was set to LOADING_NO above, so this branch is skipped and observers get no
        // loading state before the result.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            result.msgBean.status = loadingStatus.viewStatus
            result.msgBean.loadingMsg = loadingDes
            defaultAddressEvent.value = result
        }
        requestLaunch.onStartCallBack?.invoke()
        // Every exception thrown in the block below ends here, including the ServerException for a
        // bad code, and is turned into an error bean on result.
        viewModelScope.launch(CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            result.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, bean)
            defaultAddressEvent.value = result
        }) {
            // A missing request callback yields a ServerException with code 100800 instead of a
            // null result.
            val provider = requestLaunch.requestCallBack?.invoke(this)
                ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
            // 返回码不在成功码列表中时按服务端异常处理
            if (!BaseApplication.instance.netConfig.successCode.contains(provider.code)) {
                throw NetExceptionHandle.ServerException(provider.code, provider.msg)
            }
            result.msgBean.status = ViewStatus.SUCCESS
            // On success the server response itself is posted, not the reflective result object.
            defaultAddressEvent.value = provider
            requestLaunch.onSuccessCallBack?.invoke(provider)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }

    val deleteLiveData: NetLiveData<Any> = NetLiveData()
    fun deleteAddress(id: Int) {
        val requestLaunch = RequestLaunch<NetResult<Any>>()
        // LOADING_DIALOG makes the branch below post a loading state before the delete runs.
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_DIALOG }

        requestLaunch.requestApi { netService.deleteAddress(id) }

        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // 反射创建结果对象，用于向界面传递加载、出错状态
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        val result = constructor.newInstance() as NetResult<Any>
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            result.msgBean.status = loadingStatus.viewStatus
            result.msgBean.loadingMsg = loadingDes
            // Observers get this loading result first, then either the server response or this
            // same object with an error bean.
            deleteLiveData.value = result
        }
        requestLaunch.onStartCallBack?.invoke()
        viewModelScope.launch(CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            result.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, bean)
            deleteLiveData.value = result
        }) {
            // Same handling as the address load: a null provider or a code outside successCode is
            // sent to the exception handler.
            val provider = requestLaunch.requestCallBack?.invoke(this)
                ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
            // 返回码不在成功码列表中时按服务端异常处理
            if (!BaseApplication.instance.netConfig.successCode.contains(provider.code)) {
                throw NetExceptionHandle.ServerException(provider.code, provider.msg)
            }
            result.msgBean.status = ViewStatus.SUCCESS
            // The response is posted before the success and complete callbacks run.
            deleteLiveData.value = provider
            requestLaunch.onSuccessCallBack?.invoke(provider)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }

}
