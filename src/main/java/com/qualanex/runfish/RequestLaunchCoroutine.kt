/*
 * Runs one request in a coroutine scope. It uses the launch's request callback, or the fallback if
 * that is missing. It throws a server exception when the response is null or its code is not a
 * configured success code. On success it marks the provider successful, publishes the response,
 * then runs the success and complete callbacks.
 */
package com.qualanex.runfish

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.requestLaunchCoroutine(launch: RequestLaunch<BasicResultProvider<*>>,
                                                           provider: BasicResultProvider<*>,
                                                           data: MutableLiveData<BasicResultProvider<*>>,
                                                           fallback: (suspend CoroutineScope.() -> BasicResultProvider<*>?)?) {
    // The fallback runs only when no request callback is set; a null from either path throws with
    // code 100800.
    val resp = if (launch.requestCallBack == null) {
        fallback?.invoke(this)
    } else {
        launch.requestCallBack?.invoke(this)
    } ?: throw NetExceptionHandle.ServerException(100800, "请求异常")

    // A throw here skips every step below, so onComplete runs only on success.
    if (!BaseApplication.instance.netWorkConfig.successCode.contains(resp.code)) {
        throw NetExceptionHandle.ServerException(resp.code, resp.msg)
    }
    provider.msgBean.status = ViewStatus.SUCCESS
    data.value = resp
    launch.onSuccessCallBack?.invoke(resp)
    launch.onCompleteCallBack?.invoke()
}
