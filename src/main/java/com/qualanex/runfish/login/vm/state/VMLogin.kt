/*
 * Runs the two login requests, by SMS code and by password, and reports their progress through one
 * LiveData. Each method reads status callbacks with defaults and builds a NetResult provider by
 * reflection, which it posts as the loading state. It then launches the call in viewModelScope
 * with a matching error handler. A null or non-success result is thrown, so it reaches the handler
 * like any exception. A success posts the server result itself.
 */
package com.qualanex.runfish.login.vm.state

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.qualanex.runfish.base.BaseViewModel
import com.qualanex.runfish.base.net.NetLiveData
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.UserParent
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VMLogin : BaseViewModel() {

    val loginLiveData: NetLiveData<UserParent> = NetLiveData()

    fun loginBySms(phone: String, sms: String) {
        @Suppress("UNCHECKED_CAST")
        val liveData = loginLiveData as MutableLiveData<BasicResultProvider<*>>
        val request: (suspend CoroutineScope.() -> BasicResultProvider<*>?)? = null
        val scope = viewModelScope
        val requestLaunch = RequestLaunch<BasicResultProvider<*>>()
        requestLaunch.requestApi { netService.registerByCode(phone, sms) }
        // Each callback is read once, before launching. When unset, errors default to a toast,
        // loading to a dialog and the loading text to a fixed string.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "\u52a0\u8f7d\u4e2d..."
        // the provider shown while loading and on error is built through its no-arg constructor
        val constructor = NetResult::class.java.getDeclaredConstructor()
        // isAccessible lets newInstance call the constructor even if it is not public. Without a
        // no-arg constructor, getDeclaredConstructor throws NoSuchMethodException here, before
        // anything is posted or launched.
        constructor.isAccessible = true
        val provider: BasicResultProvider<*> = constructor.newInstance()
        // With LOADING_NO nothing is posted yet, but the provider is still handed to the handler,
        // which posts it on failure.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        scope.launch(SmsErrorHandler(requestLaunch, errorStatus, provider, liveData, scope, request, this, phone, sms)) {
            // request is null in this method, so the call runs only through requestCallBack. If
            // that is unset, result is null and the first throw below reports it.
            val result = if (requestLaunch.requestCallBack == null) {
                request?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            if (result == null) {
                throw NetExceptionHandle.ServerException(100800, "\u8bf7\u6c42\u5f02\u5e38")
            }
            // Example: with successCode holding 200, a result with code 401 throws
            // ServerException(401, msg), which the handler posts using errorStatus.
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            // Success path only: the result is posted rather than the loading provider, and
            // onCompleteCallBack runs after onSuccessCallBack. The error handler calls neither.
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }

    fun loginByPassword(phone: String, pass: String) {
        @Suppress("UNCHECKED_CAST")
        val liveData = loginLiveData as MutableLiveData<BasicResultProvider<*>>
        val request: (suspend CoroutineScope.() -> BasicResultProvider<*>?)? = null
        val scope = viewModelScope
        val requestLaunch = RequestLaunch<BasicResultProvider<*>>()
        // Same flow as loginBySms; only the API call and the handler type differ.
        requestLaunch.requestApi { netService.registerByPassword(phone, pass) }
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "\u52a0\u8f7d\u4e2d..."
        // the provider shown while loading and on error is built through its no-arg constructor
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val provider: BasicResultProvider<*> = constructor.newInstance()
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        // The handler gets the same liveData and provider, so a failure replaces the loading state
        // in place.
        scope.launch(PasswordErrorHandler(requestLaunch, errorStatus, provider, liveData, scope, request, this, phone, pass)) {
            val result = if (requestLaunch.requestCallBack == null) {
                request?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            if (result == null) {
                throw NetExceptionHandle.ServerException(100800, "\u8bf7\u6c42\u5f02\u5e38")
            }
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }

}
