/*
 * Sends one of two payment requests and reports its progress through the shared payResult
 * LiveData. Each method registers a network call on a RequestLaunch, works out loading and error
 * display settings, and posts a reflectively created NetResult holder that carries the loading
 * state. The request then runs on viewModelScope, and success posts the server's own result
 * object. Any failure sends the same holder again, this time carrying an error bean. Both methods
 * post to the same payResult.
 */
package com.qualanex.runfish.publishorder.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.qualanex.runfish.base.BaseViewModel
import com.qualanex.runfish.base.net.NetLiveData
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.TopupPay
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

class VMOrderPay : BaseViewModel() {
    /**
     * Sent with each request. It starts as PAY_BALANCE until a caller changes it.
     */
    var payType = PAY_BALANCE

    /**
     * Codes meant for payType, which each request forwards unchanged.
     */
    companion object {
        val PAY_ALIPAY = 1
        val PAY_WECHAT = 2
        val PAY_BALANCE = 3
    }


    /**
     * Observers may first get a loading holder, then either the server result or that holder with
     * an error bean.
     */
    val payResult = NetLiveData<TopupPay>()

    @Suppress("UNCHECKED_CAST")
    fun payByOrderNo(orderNo: String) {
        // The wider view lets both the bare holder and the request result be posted, and the
        // annotation silences the unchecked cast.
        val liveData = payResult as MutableLiveData<BasicResultProvider<*>>
        val launch = RequestLaunch<BasicResultProvider<*>>()
        // The lambda reads payType when it runs, so a change made before the coroutine starts is
        // still sent; the trailing 2 is a fixed argument.
        launch.requestApi { netService.payOrder(orderNo, payType, 2) }
        // Each setting falls back to a default when the launch gives no callback: a toast for
        // errors and a dialog for loading.
        val errorStatus = launch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = launch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = launch.loadingDesCallBack?.invoke() ?: "\u52a0\u8f7d\u4e2d..."
        // Holder result that carries the loading and error state to observers
        val constructor = NetResult::class.java.getDeclaredConstructor()
        // Lets the no-argument constructor be called even if it is not public.
        constructor.isAccessible = true
        val provider = constructor.newInstance() as BasicResultProvider<*>
        // With LOADING_NO, nothing is posted yet, so observers first see the success result or the
        // error holder.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        launch.onStartCallBack?.invoke()
        // Any exception in the block below, including both ServerExceptions, ends up here and
        // reposts the holder with an error bean and the chosen error status.
        viewModelScope.launch(CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            launch.onErrorCallBack?.invoke(e, bean)
            liveData.value = provider
        }) {
            // If the launch has no request callback, this throws a ServerException with a fixed
            // code instead of calling the server.
            val result = launch.requestCallBack?.invoke(this)
                ?: throw NetExceptionHandle.ServerException(100800, "\u8bf7\u6c42\u5f02\u5e38")
            // A response code that is not in the configured successCode collection becomes a
            // ServerException with the server's code and message, which the handler above then
            // reports.
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            // Marks the holder as successful, though observers are given the result object
            // instead.
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            // The success and complete callbacks run only after the value is posted, and the error
            // path never calls the complete callback.
            launch.onSuccessCallBack?.invoke(result)
            launch.onCompleteCallBack?.invoke()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun payById(id: String) {
        val liveData = payResult as MutableLiveData<BasicResultProvider<*>>
        val launch = RequestLaunch<BasicResultProvider<*>>()
        // The same flow as payByOrderNo, except that it buys through buyErrandCoupon using the id
        // and the current payType.
        launch.requestApi { netService.buyErrandCoupon(id, payType) }
        val errorStatus = launch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = launch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = launch.loadingDesCallBack?.invoke() ?: "\u52a0\u8f7d\u4e2d..."
        // Holder result that carries the loading and error state to observers
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val provider = constructor.newInstance() as BasicResultProvider<*>
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        launch.onStartCallBack?.invoke()
        viewModelScope.launch(CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            launch.onErrorCallBack?.invoke(e, bean)
            liveData.value = provider
        }) {
            val result = launch.requestCallBack?.invoke(this)
                ?: throw NetExceptionHandle.ServerException(100800, "\u8bf7\u6c42\u5f02\u5e38")
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            launch.onSuccessCallBack?.invoke(result)
            launch.onCompleteCallBack?.invoke()
        }
    }
}
