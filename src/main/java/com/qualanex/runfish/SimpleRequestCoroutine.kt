/*
 * Executes a request callback and accepts the reply only when it is non-null and its code is one
 * of the domain success codes. It then records SUCCESS, hands the reply to data and calls launch's
 * success and complete callbacks in that order. Rejected replies are thrown as ServerException.
 */
package com.qualanex.runfish

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlinx.coroutines.CoroutineScope

class SimpleRequestCoroutine(private val launch: RequestLaunch<BasicResultProvider<*>>,
                              private val msgProvider: BasicResultProvider<*>,
                              private val data: MutableLiveData<BasicResultProvider<*>?>,
                              private val scope: CoroutineScope,
                              private val callback: (suspend CoroutineScope.() -> BasicResultProvider<*>?)?, private val model: MainViewModel) {

    // requestScope 是当前协程的作用域，作为请求回调的接收者
    suspend fun request(requestScope: CoroutineScope) {

        val msg: BasicResultProvider<*>? = if (launch.requestCallBack == null) {
            callback?.let {
                requestScope.it()
            }
        } else {
            launch.requestCallBack?.let {
                requestScope.it()
            }
        }

        // A missing or null-returning callback is reported as a ServerException with code 100800.
        if (msg == null) {
            throw NetExceptionHandle.ServerException(100800,"请求异常")
        }

        if (!BaseApplication.getInstance().getDomainConfig().successCode.contains(msg.code)) {
            throw NetExceptionHandle.ServerException(msg.code, msg.msg)
        }

        // The status is written on msgProvider's bean, while data is handed msg itself.
        msgProvider.msgBean.status = ViewStatus.SUCCESS

        data.value = msg


        // onSuccessCallBack gets the validated reply before onCompleteCallBack runs.
        launch.onSuccessCallBack?.invoke(msg)
        launch.onCompleteCallBack?.invoke()
    }
}
