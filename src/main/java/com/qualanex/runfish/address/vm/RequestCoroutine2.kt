/*
 * Executes a request with launch.requestCallBack, falling back to fallback when none is set, and
 * checks the outcome before touching any state. A null result or a code missing from the
 * configured success codes becomes a ServerException, so provider, data and the callbacks change
 * only after both checks pass.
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
internal suspend inline fun RequestCoroutine2(
    launch: RequestLaunch<BasicResultProvider<*>>,
    provider: BasicResultProvider<*>,
    data: MutableLiveData<BasicResultProvider<*>>,
    scope: CoroutineScope,
    noinline fallback: (suspend CoroutineScope.() -> BasicResultProvider<*>)?,
    msg: String,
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
    // A null result gets the fixed code 100800 rather than a server code.
    if (result == null) throw  NetExceptionHandle.ServerException(
        100800,
        "请求异常"
    )
    if (!BaseApplication.getInstance().getNetConfig().successCode.contains(result.code)) {
        throw  NetExceptionHandle.ServerException(
            result.code,
            result.msg
        )

    }
    // 设置 ViewStatus 为 SUCCESS
    provider.msgBean.status = ViewStatus.SUCCESS
    // 刷新状态数据
    data.value = result

    // The success callback sees the same result just written to data, and the complete callback
    // runs after it.
    launch.onSuccessCallBack?.invoke(result)
    launch.onCompleteCallBack?.invoke()
}
