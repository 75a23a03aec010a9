/*
 * Runs one request in a coroutine and applies its outcome. The launch's requestCallBack is used
 * when set, otherwise the given block. A null result, or a code outside the configured success
 * codes, throws a ServerException. On success the holder is marked SUCCESS, the provider is
 * published to the LiveData, and then the success and complete callbacks run in that order.
 */
package com.qualanex.runfish.address.ui

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.requestCoroutine(launch: RequestLaunch<BasicResultProvider<*>>, holder: BasicResultProvider<*>, data: MutableLiveData<BasicResultProvider<*>>, block: (suspend CoroutineScope.() -> BasicResultProvider<*>?)?, activity: MaiAddressActivity) {
    val provider: BasicResultProvider<*>
    val result: BasicResultProvider<*>? = if (launch.requestCallBack == null) {
        block?.invoke(this)
    } else {
        launch.requestCallBack?.invoke(this)
    }

    // If both requestCallBack and block are null, the result is null and this throws as well.
    provider = result ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
    // Only codes configured as successful count as a successful response
    if (!BaseApplication.getInstance().getNetConfig().successCode.contains(provider.code)) {
        throw NetExceptionHandle.ServerException(provider.code, provider.msg)
    } else {
        holder.msgBean.status = ViewStatus.SUCCESS
        data.value = provider
        launch.onSuccessCallBack?.invoke(provider)
        launch.onCompleteCallBack?.invoke()
    }
}
