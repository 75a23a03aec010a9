/*
 * Requests the coupon list and publishes its progress through couponLiveData. loadCoupons builds a
 * RequestLaunch, reads its callbacks with fallbacks, may post a loading-state NetResult, then
 * launches a viewModelScope coroutine whose result is checked against the configured success
 * codes. One provider object is shared by the loading post and the exception handler; successes
 * reach observers as the server result itself.
 */
package com.qualanex.runfish.publishorder.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.qualanex.runfish.base.BaseViewModel
import com.qualanex.runfish.base.net.NetLiveData
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.ResCouponList
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VMCoupon : BaseViewModel() {
    val couponLiveData = NetLiveData<ResCouponList>()
    fun loadCoupons(
        orderType: String?,
        status: String,
        source: String
    ) {
        // Unchecked cast so providers of any payload type can be posted; a wrong payload type is
        // not caught here.
        @Suppress("UNCHECKED_CAST")
        val liveData = couponLiveData as MutableLiveData<BasicResultProvider<*>>
        // Always null, so the coroutine's result comes only from requestCallBack; if that is null
        // too, the 100800 ServerException is thrown.
        val requestServer: (suspend CoroutineScope.() -> BasicResultProvider<*>?)? = null
        val requestLaunch = RequestLaunch<BasicResultProvider<*>>()
        requestLaunch.loadingStatus(LoadingStatusProvider)
        requestLaunch.requestApi {
            netService.getCouponList(orderType ?: "", "", status, source)
        }
        // Each setting falls back to a default when its callback is absent: toast errors, a dialog
        // loader and a fixed loading text.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."

        // The initial result object carries the loading/error state to observers
        val constructor = NetResult::class.java.getDeclaredConstructor()
        // Reflection reaches NetResult's no-argument constructor even if it is not public.
        constructor.isAccessible = true
        val provider = constructor.newInstance() as BasicResultProvider<*>
        // With LOADING_NO, observers get no interim value; the first post is then the error or the
        // result.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()

        // Any exception from the block, including the two ServerExceptions below, becomes an error
        // bean with the chosen error status; the handler posts the provider and skips the success
        // and complete callbacks.
        viewModelScope.launch(object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                val bean = exception.toErrorBean()
                bean.status = errorStatus.viewStatus
                provider.msgBean = bean
                LogUtils.d("exceotion", exception.message ?: bean.errorMsg)
                requestLaunch.onErrorCallBack?.invoke(exception, bean)
                liveData.value = provider
            }
        }) {
            val result = if (requestLaunch.requestCallBack == null) {
                requestServer?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            if (result == null) {
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            // A response whose code is outside netConfig.successCode becomes a ServerException
            // carrying the server's own code and message.
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            // The provider is marked SUCCESS, but observers receive result itself.
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }
}
