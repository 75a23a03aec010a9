/*
 * Runs one request in the calling coroutine scope and checks its code against the app's configured
 * success codes. On success it publishes the result through LiveData and fires the launch's
 * success and complete callbacks. Every failure leaves as a thrown ServerException, for the
 * caller's exception handler to catch.
 */
package com.qualanex.runfish.order.vm

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * 执行请求并校验返回码，成功时分发结果和回调
 */
suspend fun CoroutineScope.callbackRequestExecutor(
    launch: RequestLaunch<BasicResultProvider<*>>,
    provider: BasicResultProvider<*>,
    data: MutableLiveData<BasicResultProvider<*>>,
    callback: (suspend CoroutineScope.() -> BasicResultProvider<*>?)?,
    manager: VMOrderManager,
    ref: Ref.ObjectRef<String>
) {
    // The launch's own requestCallBack takes priority over the callback argument. If neither
    // exists, or the chosen one returns null, a ServerException with a fixed code is thrown.
    val result = (if (launch.requestCallBack == null) callback?.invoke(this) else launch.requestCallBack?.invoke(this))
    ?: throw NetExceptionHandle.ServerException(
        100800,
        "请求异常"
    )
    if (BaseApplication.getInstance().getNetConfig().successCode.contains(result.code)) {
        provider.msgBean.status = ViewStatus.SUCCESS
        data.value = result
        launch.onSuccessCallBack?.invoke(result)
        launch.onCompleteCallBack?.invoke()
        return
    }
    throw NetExceptionHandle.ServerException(result.code, result.msg)
}
