package com.solrebex.toolslibrary.net

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.coroutines.CoroutineScope

/**
 * The failure half of BasicViewModel.request: the placeholder result is posted again, now with
 * the error message and the error form.
 */
fun <T : BasicResultProvider<*>> baseRequestHandler(
    launch: RequestLaunch<T>,
    errorType: ViewErrorStatus,
    tresult: T,
    block: RequestLaunch<T>.() -> Unit,
    liveData: MutableLiveData<T>,
    scope: CoroutineScope,
    observer: (suspend CoroutineScope.() -> T)?
): (Throwable) -> Unit = { throwable ->
    val msgBean = throwable.toErrorBean()
    msgBean.status = errorType.viewStatus
    tresult.msgBean = msgBean
    LogUtils.d("exceotion", throwable.message ?: msgBean.errorMsg)
    launch.onErrorCallBack?.invoke(throwable, msgBean)
    liveData.value = tresult
}

/**
 * The body of BasicViewModel.request: runs the api call (the DSL's, else observer); a reply whose
 * code is in successCode is posted, any other is thrown to baseRequestHandler.
 */
suspend fun <T : BasicResultProvider<*>> baseRequestBody(
    launch: RequestLaunch<T>,
    tresult: T,
    block: RequestLaunch<T>.() -> Unit,
    liveData: MutableLiveData<T>,
    scope: CoroutineScope,
    observer: (suspend CoroutineScope.() -> T)?
) {
    val result = (launch.requestCallBack ?: observer)?.invoke(scope)
        ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
    if (BaseApplication.instance.appConfig().successCode.contains(result.code)) {
        tresult.msgBean.status = ViewStatus.SUCCESS
        liveData.value = result
        launch.onSuccessCallBack?.invoke(result)
        launch.onCompleteCallBack?.invoke()
    } else {
        throw NetExceptionHandle.ServerException(result.code, result.msg)
    }
}
