/*
 * Runs one request inside a coroutine scope and publishes a successful result. The body comes from
 * the launch's requestCallBack if one is set, and from callBack otherwise. A null result or a code
 * outside netConfig.successCode throws ServerException, so callers must catch it. On success, the
 * provider's status becomes SUCCESS and the LiveData is set, then onSuccessCallBack runs.
 */
package com.qualanex.runfish.shop

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlinx.coroutines.CoroutineScope

internal suspend fun <T : BasicResultProvider<*>> CoroutineScope.shopHomeRequest(launch: RequestLaunch<T>,
                                                                              provider: T,
                                                                              liveData: MutableLiveData<T>,
                                                                              callBack: (
                                                                                            suspend CoroutineScope.() -> T)?) {
    // The launch's own request callback takes precedence over the passed one
    val response = if (launch.requestCallBack == null) {
        callBack?.invoke(this)
    } else {
        launch.requestCallBack?.invoke(this)
    }
    // If neither callback is set, or the chosen one returns null, a ServerException with the fixed
    // code 100800 is thrown.
    val resultBean =
        response ?: throw NetExceptionHandle.ServerException(
            100800,
            "请求异常")
    // For example, if successCode holds 200, a result with code 401 throws ServerException
    // carrying 401 and the result's msg.
    if (!BaseApplication.instance.netConfig.successCode.contains(resultBean.code)) {
        throw NetExceptionHandle.ServerException(resultBean.code, resultBean.msg)
    } else {
        provider.msgBean.status = ViewStatus.SUCCESS
        // Assigning value calls setValue, which must run on the main thread, so this scope needs a
        // main-thread dispatcher.
        liveData.value = resultBean
        launch.onSuccessCallBack?.invoke(resultBean)
    }
    // Reached only when nothing above threw, so a failed request never runs onCompleteCallBack.
    launch.onCompleteCallBack?.invoke()
}
