/*
 * Runs a request inside a coroutine. A null result, or a code outside the configured success set,
 * is thrown as a ServerException. Otherwise the provider is marked successful, the result is
 * published and the success and complete callbacks fire in that order.
 */
package com.qualanex.runfish.address.vm

import androidx.lifecycle.MutableLiveData
import com.qualanex.runfish.bean.AddressBean
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlinx.coroutines.CoroutineScope

class RequestLaunchBlock(
    private val launch: RequestLaunch<BasicResultProvider<*>>,
    private val provider: BasicResultProvider<*>,
    private val data: MutableLiveData<BasicResultProvider<*>>,
    private val launchScope: CoroutineScope,
    private val onRequest: (suspend CoroutineScope.() -> BasicResultProvider<*>)?,
    private val model: AddressCompleteViewModel,
    private val bean: AddressBean
) : (suspend CoroutineScope.() -> Unit) {

    override suspend fun invoke(requestScope: CoroutineScope) {
        // the launch's own request callback takes precedence over the given request
        val e = if (launch.requestCallBack == null) onRequest?.invoke(requestScope)
                else launch.requestCallBack?.invoke(requestScope)

        // With neither callback set, or with a null response, the request fails with a fixed code.
        if (e == null) throw NetExceptionHandle.ServerException(100800, "请求异常")

        // For example, if the success codes contain 200 and the result code is 401,
        // ServerException(401, msg) is thrown and nothing below runs.
        if (!BaseApplication.getInstance().getNetConfig().successCode.contains(e.code)) {
            throw NetExceptionHandle.ServerException(e.code, e.msg)
        }

        provider.msgBean.status = ViewStatus.SUCCESS
        data.value = e
        launch.onSuccessCallBack?.invoke(e)
        launch.onCompleteCallBack?.invoke()
    }
}
