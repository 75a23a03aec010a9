/*
 * Runs one request in a coroutine, using a callback chosen from two sources. A null or non-success
 * reply is thrown as ServerException; otherwise it marks success, posts the reply to data and
 * fires launch's callbacks. Errors are left to whatever handles the thrown exception.
 */
package com.qualanex.runfish

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope

class LocatedRequestCoroutine(private val launch: RequestLaunch<BasicResultProvider<*>>,
                              private val msgProvider: BasicResultProvider<*>,
                              private val data: MutableLiveData<BasicResultProvider<*>?>,
                              private val scope: CoroutineScope,
                              private val callback: (suspend CoroutineScope.() -> BasicResultProvider<*>?)?, private val model: MainViewModel, private val latLng: LatLng) {

    // requestScope 是当前协程的作用域，作为请求回调的接收者
    suspend fun request(requestScope: CoroutineScope) {

        // A callback set on launch wins over the constructor one; when both are null, msg is null.
        val msg: BasicResultProvider<*>? = if (launch.requestCallBack == null) {
            callback?.let {
                requestScope.it()
            }
        } else {
            launch.requestCallBack?.let {
                requestScope.it()
            }
        }

        if (msg == null) {
            throw NetExceptionHandle.ServerException(100800, "请求异常")
        }

        // For example, with successCode {1} and msg.code 2, ServerException(2, msg.msg) is thrown
        // and nothing below runs.
        if (!BaseApplication.getInstance().getDomainConfig().successCode.contains(msg.code)) {
            throw NetExceptionHandle.ServerException(msg.code, msg.msg)
        }

        msgProvider.msgBean.status = ViewStatus.SUCCESS
        data.value = msg

        // These run only after a valid reply, so onCompleteCallBack never fires when a step above
        // throws.
        launch.onSuccessCallBack?.invoke(msg)
        launch.onCompleteCallBack?.invoke()
    }
}
