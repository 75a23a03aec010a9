/*
 * Loads the recharge tier data for a top-up screen and publishes loading, success or error states
 * through one LiveData. startRequest builds a RequestLaunch, reads back its callbacks with
 * defaults, may post a loading state, and then runs the API call in viewModelScope. A null result,
 * a non-success code or any thrown exception ends in the coroutine's exception handler, which
 * posts an error bean on the shared provider.
 */
package com.qualanex.runfish.home.vm

import androidx.lifecycle.viewModelScope
import com.qualanex.runfish.base.BaseViewModel
import com.qualanex.runfish.base.net.NetLiveData
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.TopupLadder
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 充值 */
class TopupViewModel : BaseViewModel() {

    val ladderLiveData = NetLiveData<TopupLadder>()  //充值阶梯

    var isCustomAmount = false

    fun startRequest() {
        val liveData = ladderLiveData
        val block: (suspend CoroutineScope.() -> NetResult<TopupLadder>?)? = null
        val launch = RequestLaunch<NetResult<TopupLadder>>()
        launch.loadingStatus { ViewLoadingStatus.LOADING_NO }
        launch.requestApi { netService.getRechargeInfo() }

        val errorStatus = launch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = launch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = launch.loadingDesCallBack?.invoke() ?: "\u52a0\u8f7d\u4e2d..."

        // the result holder is created through its no-arg constructor
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        val provider = constructor.newInstance() as NetResult<TopupLadder>
        // Any mode other than LOADING_NO posts the provider once, carrying the loading status and
        // message, before the request starts.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        launch.onStartCallBack?.invoke()

        // On failure the handler reuses the same provider, so its error bean replaces the loading
        // message it carried.
        viewModelScope.launch(CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            launch.onErrorCallBack?.invoke(e, bean)
            liveData.value = provider
        }) {
            val result = if (launch.requestCallBack == null) {
                block?.invoke(this)
            } else {
                launch.requestCallBack?.invoke(this)
            }
            if (result == null) {
                throw NetExceptionHandle.ServerException(100800, "\u8bf7\u6c42\u5f02\u5e38")
            }
            // A code outside the app's configured success codes is thrown, so the handler reports
            // the server's own code and message.
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            // Only the provider's status is marked here; the LiveData then receives the server
            // result itself, and the success callback runs before the completion callback.
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            launch.onSuccessCallBack?.invoke(result)
            launch.onCompleteCallBack?.invoke()
        }
    }

}
