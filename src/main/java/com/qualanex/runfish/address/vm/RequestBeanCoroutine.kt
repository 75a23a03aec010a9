/*
 * Runs one request and publishes its result only on success. The body is launch.requestCallBack,
 * or fallback when no callback is set, run with scope as receiver. Any failure is thrown as a
 * ServerException for the caller to handle.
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

@Throws(Throwable::class)
internal suspend inline fun RequestBeanCoroutine(
    launch: RequestLaunch<BasicResultProvider<*>>,
    provider: BasicResultProvider<*>,
    data: MutableLiveData<BasicResultProvider<*>>,
    scope: CoroutineScope,
    noinline fallback: (suspend CoroutineScope.() -> BasicResultProvider<*>)?,
    model: AddressCompleteViewModel,
    bean: AddressBean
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
    // Null occurs, for example, when both requestCallBack and fallback are null.
    if (result == null) throw  NetExceptionHandle.ServerException(
        100800,
        "请求异常"
    )
    // If successCode holds 200 and result.code is 500, this throws with 500 and result.msg.
    if (!BaseApplication.getInstance().getNetConfig().successCode.contains(result.code)) {
        throw  NetExceptionHandle.ServerException(
            result.code,
            result.msg
        )
    }
    provider.msgBean.status = ViewStatus.SUCCESS
    data.value = result
    launch.onSuccessCallBack?.invoke(result)
    // Only reached on success, so a throw earlier skips both callbacks.
    launch.onCompleteCallBack?.invoke()
}
