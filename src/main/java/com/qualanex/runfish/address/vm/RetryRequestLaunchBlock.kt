/*
 * Suspend request body that checks a response and publishes it. A missing result or an
 * unsuccessful code escapes as a ServerException. A valid result marks the provider successful,
 * becomes the LiveData value and triggers the success and completion callbacks in that order.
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

class RetryRequestLaunchBlock(
    private val launch: RequestLaunch<BasicResultProvider<*>>,
    private val provider: BasicResultProvider<*>,
    private val data: MutableLiveData<BasicResultProvider<*>>,
    private val launchScope: CoroutineScope,
    private val onRequest: (suspend CoroutineScope.() -> BasicResultProvider<*>)?,
    private val model: AddressCompleteViewModel,
    private val bean: AddressBean
) : (suspend CoroutineScope.() -> Unit) {

    override suspend fun invoke(requestScope: CoroutineScope) {
        // get the result
        val result: BasicResultProvider<*>? = if (launch.requestCallBack == null)
            // A set requestCallBack wins over onRequest, and if both are absent the result is
            // null.
            onRequest?.invoke(requestScope) else launch.requestCallBack?.invoke(requestScope)

        // check result null or not
        if (result == null) throw NetExceptionHandle.ServerException(100800, "请求异常")

        // check result's code if successful
        if (!BaseApplication.getInstance().getNetConfig().successCode.contains(result.code)) {
            // For example, with success codes {200}, a result code of 500 throws with 500 and the
            // result's message, and every update below is skipped.
            throw NetExceptionHandle.ServerException(result.code, result.msg)
        }
        // update ViewStatus
        provider.msgBean.status = ViewStatus.SUCCESS
        // change data
        data.value = result
        // success
        launch.onSuccessCallBack?.invoke(result)
        // complete
        launch.onCompleteCallBack?.invoke()

    }
}
