/*
 * Runs one request and publishes the result only when its code is listed among the application's
 * configured success codes. Any other outcome throws ServerException, and data and the error
 * callback are left untouched here.
 */
package com.qualanex.runfish.order.vm

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlinx.coroutines.CoroutineScope

suspend fun RequestExecutor2(
    launch: RequestLaunch<BasicResultProvider<*>>,
    provider: BasicResultProvider<*>,
    data: MutableLiveData<BasicResultProvider<*>>,
    scope: CoroutineScope,
    fallback: (suspend CoroutineScope.() -> BasicResultProvider<*>?)?,
    manager: VMOrderManager,
    orderNo: String
) {
    // The fallback request only runs when no request callback is set
    val result: BasicResultProvider<*>? = if (launch.requestCallBack == null) {
        fallback?.invoke(scope)
    } else {
        launch.requestCallBack?.invoke(scope)
    }
    // A null result ends in the fixed-code exception below, whether neither callback nor fallback
    // exists or the chosen one returned null.
    if (result != null) {
        if (BaseApplication.instance().netConfig().successCode.contains(result.code)) {
            // The provider's status is set, but result itself is what gets published. For example,
            // if the success codes contain 200 and the code is 500, ServerException(500, msg) is
            // thrown.
            provider.msgBean.status = ViewStatus.SUCCESS
            data.value = result
            launch.onSuccessCallBack?.invoke(result)
            launch.onCompleteCallBack?.invoke()
            return
        }
        throw NetExceptionHandle.ServerException(result.code, result.msg)
    }
    throw NetExceptionHandle.ServerException(100800, "请求异常")
}
