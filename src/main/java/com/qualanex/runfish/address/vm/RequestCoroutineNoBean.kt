/*
 * Chooses the request body, requestCallBack or else fallback, runs it in scope, and validates the
 * response against the net config from BaseApplication. Failures throw a ServerException carrying
 * either code 100800 for a missing result or the server's own code and message. On success the
 * provider is marked SUCCESS, the result is posted to data, then onSuccessCallBack and
 * onCompleteCallBack run in that order.
 */
package com.qualanex.runfish.address.vm

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlinx.coroutines.CoroutineScope

@Throws(Throwable::class)
internal suspend inline fun RequestCoroutineNoBean(
    launch: RequestLaunch<BasicResultProvider<*>>,
    provider: BasicResultProvider<*>,
    data: MutableLiveData<BasicResultProvider<*>>,
    scope: CoroutineScope,
    noinline fallback: (suspend CoroutineScope.() -> BasicResultProvider<*>)?,
    model: AddressCompleteViewModel
) {
    val result: BasicResultProvider<*>?
    // 未设置请求回调时使用默认请求
    result = if (launch.requestCallBack == null) {
        fallback?.invoke(scope)
    } else {
        launch.requestCallBack?.let {
            scope.it()
        }
    }
    if (result == null) throw  NetExceptionHandle.ServerException(
        100800,
        "请求异常"
    )
    // The check is by membership, so any code listed in successCode counts as success.
    if (!BaseApplication.getInstance().getNetConfig().successCode.contains(result.code)) {
        throw  NetExceptionHandle.ServerException(
            result.code,
            result.msg
        )
    }
    //如果数据不为空设置 ViewStatus 为 SUCCESS
    provider.msgBean.status = ViewStatus.SUCCESS
    // 刷新状态数据
    data.value = result
    launch.onSuccessCallBack?.invoke(result)
    launch.onCompleteCallBack?.invoke()
}
