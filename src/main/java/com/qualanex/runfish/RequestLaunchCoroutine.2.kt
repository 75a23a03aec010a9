package com.qualanex.runfish

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.requestLaunchCoroutine(launch: RequestLaunch,
                                                  provider: BasicResultProvider,
                                                  data: MutableLiveData<BasicResultProvider>,
                                                  noNetWork: (suspend CoroutineScope.() -> BasicResultProvider)?) {
    // The fallback block only runs when no request callback is set
    val result =
            (if (launch.requestCallBack == null) noNetWork?.invoke(this) else launch.requestCallBack?.invoke(this))
            ?: throw NetExceptionHandle.ServerException(100800, "请求异常")

    // Any code missing from the configured success codes throws with the server's code and
    // message, skipping the LiveData update and callbacks.
    if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
        throw NetExceptionHandle.ServerException(result.code, result.msg)
    }
    provider.msgBean.status = ViewStatus.SUCCESS

    // Observers get the result first; the value setter must be called on the main thread.
    data.value = result

    launch.onSuccessCallBack?.invoke(result)
    launch.onCompleteCallBack?.invoke()
}
