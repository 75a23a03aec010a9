/*
 * Runs one request inside a coroutine and routes its outcome. The request's own requestCallBack is
 * preferred over the passed lambda. A null response, or a code outside the configured success
 * codes, is thrown as a ServerException. A success is marked on the shared result, posted to the
 * LiveData and reported to the success and completion callbacks, so failures surface only through
 * the coroutine's exception handling.
 */
package com.qualanex.runfish.shop

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlinx.coroutines.CoroutineScope

suspend fun <T : BasicResultProvider<*>> CoroutineScope.requestCoroutine(
    launch: RequestLaunch<T>,
    result: BasicResultProvider<*>,
    data: MutableLiveData<BasicResultProvider<*>>,
    block: (suspend (CoroutineScope.() -> T?))?,
    activity: ShopDetailNewActivity
) {
    // The response is null when both lambdas are absent or the chosen one returns null, and that
    // case is thrown with a fixed code and message.
    val basicResult = if (launch.requestCallBack == null) {
        block?.invoke(this)
    } else {
        launch.requestCallBack?.invoke(this)
    } ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
    // For example, if the success codes contain 200, a code of 200 takes this branch, while 500 is
    // thrown with the server's own message.
    if (BaseApplication.instance.netConfig.successCode.contains(basicResult.code)) {
        result.msgBean.status = ViewStatus.SUCCESS
        data.value = basicResult
        launch.onSuccessCallBack?.invoke(basicResult)
        //成功结束
        launch.onCompleteCallBack?.invoke()
    } else {
        // Because failure exits by throwing, onCompleteCallBack is reached only on success.
        throw NetExceptionHandle.ServerException(
            basicResult.code,
            basicResult.msg
        )
    }
}

suspend fun <T : BasicResultProvider<*>> CoroutineScope.requestCoroutine(
    launch: RequestLaunch<T>,
    provider: BasicResultProvider<*>,
    data: MutableLiveData<BasicResultProvider<*>>,
    parentScope: CoroutineScope,
    fallback: (suspend CoroutineScope.() -> T?)?,
    fragment: ShopHomeFragment
) {
    //Api请求
    val result = if (launch.requestCallBack == null) {
        fallback?.invoke(this)
    } else {
        launch.requestCallBack?.invoke(this)
    }
    if (result == null) {
        throw NetExceptionHandle.ServerException(100800, "请求异常")
    }
    // This overload reads successCode from config rather than netConfig.
    when (result.code) {
        in BaseApplication.instance.config.successCode -> {//请求成功
            provider.msgBean.status = ViewStatus.SUCCESS
            data.value = result
            launch.onSuccessCallBack?.invoke(result)
        }
        else -> {//请求错误
            throw NetExceptionHandle.ServerException(result.code, result.msg)
        }
    }
    // The else branch always throws, so this line runs only after a success.
    launch.onCompleteCallBack?.invoke()
}
