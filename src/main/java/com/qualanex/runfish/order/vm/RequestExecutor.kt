/*
 * Executes one request in the current coroutine scope and accepts its result only if the code is
 * among the configured success codes. On success, the provider is marked SUCCESS, the result goes
 * to LiveData, and onSuccessCallBack then onCompleteCallBack run. Any other outcome is thrown as
 * ServerException for the installed handler to process.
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
suspend fun CoroutineScope.requestExecutor(
    launch: RequestLaunch<BasicResultProvider<*>>,
    provider: BasicResultProvider<*>,
    data: MutableLiveData<BasicResultProvider<*>>,
    callback: (suspend CoroutineScope.() -> BasicResultProvider<*>?)?,
    manager: VMOrderManager,
    ref: Ref.ObjectRef<String>,
    flag: Boolean,
    orderId: String,
    userId: String
) {
    // A non-null launch.requestCallBack is used in place of callback. A missing callback or a null
    // result both end in a ServerException with a fixed code.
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
