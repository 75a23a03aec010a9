/*
 * Performs one request with the receiver scope given to request and validates the reply against
 * the configured success codes. On a valid reply it sets the SUCCESS status, posts the reply to
 * data and calls the success and complete callbacks. Any rejection is thrown as ServerException.
 */
package com.qualanex.runfish

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlinx.coroutines.CoroutineScope

class RequestCoroutine(private val launch: RequestLaunch<BasicResultProvider<*>>,
                       private val msgProvider: BasicResultProvider<*>,
                       private val data: MutableLiveData<BasicResultProvider<*>?>,
                       private val scope: CoroutineScope,
                       private val callback: (suspend CoroutineScope.() -> BasicResultProvider<*>?)?, private val model: MainViewModel) {

    // requestScope 是当前协程的作用域，作为请求回调的接收者
    suspend fun request(requestScope: CoroutineScope) {

        // The constructor callback is only a fallback for when launch has no requestCallBack.
        val msg: BasicResultProvider<*>? = if (launch.requestCallBack == null) {
            callback?.let {
                requestScope.it()
            }
        } else {
            launch.requestCallBack?.let {
                requestScope.it()
            }
        }

        // Reached when no callback exists or the chosen callback returned null.
        if (msg == null) {
            throw NetExceptionHandle.ServerException(100800, "请求异常")
        }

        if (!BaseApplication.getInstance().getDomainConfig().successCode.contains(msg.code)) {
            throw NetExceptionHandle.ServerException(msg.code, msg.msg)
        }

        // data.value is assigned directly, which LiveData allows only on the main thread.
        msgProvider.msgBean.status = ViewStatus.SUCCESS
        data.value = msg

        launch.onSuccessCallBack?.invoke(msg)
        launch.onCompleteCallBack?.invoke()
    }
}
