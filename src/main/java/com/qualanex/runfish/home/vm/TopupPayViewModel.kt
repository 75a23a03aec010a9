/*
 * Sends a top-up payment request for the chosen tier, amount and payment channel and publishes its
 * progress through payLiveData. requestPay first posts a placeholder result that carries the
 * loading state, then runs the request in viewModelScope. On success, that value is replaced with
 * the server response. Any exception is instead turned into an error bean and posted on the
 * placeholder. The public fields must be set before requestPay is called, since the request reads
 * them.
 */
package com.qualanex.runfish.home.vm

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

class TopupPayViewModel : BaseViewModel() {
    val payAlipay = 1
    val payWechat = 2
    var wechatSelected = true
    var tierId = -1
    var topupType = -1
    private var pageIndex = 1
    var amount: String = ""
    val payLiveData: NetLiveData<TopupPay> = NetLiveData()

    fun requestPay() {
        @Suppress("UNCHECKED_CAST")
        val liveData = payLiveData as MutableLiveData<BasicResultProvider<*>>
        val requestLaunch = RequestLaunch<BasicResultProvider<*>>()
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_DIALOG }
        requestLaunch.requestApi {
            netService.recharge(
                    tierId,
                    topupType,
                    amount.toDouble().toInt(),
                    if (wechatSelected) payWechat else payAlipay
            )
        }
        // Callbacks not set on requestLaunch fall back to a toast for errors, a loading dialog and
        // the default loading text.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // Placeholder result that carries the loading and error state to observers
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val resultProvider = constructor.newInstance() as BasicResultProvider<*>
        // With LOADING_NO nothing is posted before the request, so observers see only the final
        // result.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            resultProvider.msgBean.status = loadingStatus.viewStatus
            resultProvider.msgBean.loadingMsg = loadingDes
            liveData.value = resultProvider
        }
        requestLaunch.onStartCallBack?.invoke()
        viewModelScope.launch(CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            resultProvider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, bean)
            liveData.value = resultProvider
        }) {
            val response = requestLaunch.requestCallBack?.invoke(this)
                    ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
            // A response whose code is not in the app's configured success codes is rethrown as a
            // server error, so it takes the same handler path as a network failure.
            if (!BaseApplication.instance.netConfig.successCode.contains(response.code)) {
                throw NetExceptionHandle.ServerException(response.code, response.msg)
            }
            resultProvider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = response
            requestLaunch.onSuccessCallBack?.invoke(response)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }
}
