/*
 * Runs one request in a coroutine scope and publishes its outcome. The result comes from the
 * request callback or the fallback block. A null result throws a ServerException with code 100800,
 * and so does a code outside the configured success set, before any state changes.
 */
package com.qualanex.runfish

import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.requestCoroutine3(launch: RequestLaunch<BasicResultProvider<*>>,
                                             provider: BasicResultProvider<*>,
                                             data: MutableLiveData<BasicResultProvider<*>>,
                                             noNetWork: (suspend CoroutineScope.() -> BasicResultProvider<*>)?) {

    // The fallback block only runs when no request callback is set
    val result =
            (if (launch.requestCallBack == null) noNetWork?.invoke(this) else launch.requestCallBack?.invoke(this))
                    ?: throw NetExceptionHandle.ServerException(100800, "请求异常")

    // A code missing from netConfig.successCode aborts here, so status, data and callbacks stay
    // unchanged.
    if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
        throw NetExceptionHandle.ServerException(result.code, result.msg)
    }
    provider.msgBean.status = ViewStatus.SUCCESS

    // LiveData setValue must run on the main thread, so the calling scope has to dispatch there.
    data.value = result

    // The success callback runs before completion, and both run only after data holds the result.
    launch.onSuccessCallBack?.invoke(result)
    launch.onCompleteCallBack?.invoke()
}
