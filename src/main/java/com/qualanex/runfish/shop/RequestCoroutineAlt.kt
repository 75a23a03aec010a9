/*
 * Executes a request in a coroutine. It takes requestCallBack when set and the block otherwise.
 * Null responses and non-success codes are thrown as ServerException, and successes are published.
 */
package com.qualanex.runfish.shop

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlinx.coroutines.CoroutineScope

suspend fun <T : BasicResultProvider<*>> CoroutineScope.requestCoroutineAlt(
    launch: RequestLaunch<T>,
    result: BasicResultProvider<*>,
    data: MutableLiveData<BasicResultProvider<*>>,
    block: (suspend (CoroutineScope.() -> T?))?,
    activity: ShopDetailNewActivity
) {
    val basicResult = if (launch.requestCallBack == null) {
        block?.invoke(this)
    } else {
        launch.requestCallBack?.invoke(this)
    } ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
    // On success the status is set first, then the result is posted and the callbacks run in
    // order. setValue requires the main thread.
    if (BaseApplication.instance.netConfig.successCode.contains(basicResult.code)) {
        result.msgBean.status = ViewStatus.SUCCESS
        data.value = basicResult
        launch.onSuccessCallBack?.invoke(basicResult)
        //成功结束
        launch.onCompleteCallBack?.invoke()
    } else {
        throw NetExceptionHandle.ServerException(
            basicResult.code,
            basicResult.msg
        )
    }
}
