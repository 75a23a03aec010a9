/*
 * Runs a suspend request inside the given scope and publishes loading, success and error states
 * through one MutableLiveData. Unless loading is off, a placeholder result built by new() is
 * posted first. A result whose code is in the app's successCode list is posted as SUCCESS. A null
 * result or any other code is thrown as a ServerException and ends in the exception handler, which
 * posts the placeholder carrying an error message bean.
 */
package com.solrebex.toolslibrary.net

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Inline with reified T, so new<T>() can build the placeholder result.
 * requestCallBack from the DSL takes precedence over customApi.
 */
inline fun <reified T : BasicResultProvider<*>> requestCoroutine(
    liveData: MutableLiveData<T>,
    scope: CoroutineScope,
    noinline customApi: (suspend CoroutineScope.() -> T?)? = null,
    block: RequestLaunch<T>.() -> Unit
) {
    //DSL对象容器
    val requestLaunch = RequestLaunch<T>().apply(block)

    //错误回调参数
    val viewErrorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
    //加载中回调参数
    val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
    //加载中文本
    val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
    //初始化对象容器
    val resultBean = new<T>()

    // With LOADING_NO nothing is posted before the request, so observers see only the final
    // success or error value.
    if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
        resultBean.msgBean.status = loadingStatus.viewStatus
        resultBean.msgBean.loadingMsg = loadingDes
        liveData.value = resultBean
    }
    //请求开始回调
    requestLaunch.onStartCallBack?.invoke()

    //异常处理
    val coroutineExceptionHandler = CoroutineExceptionHandler { _, error ->
        val msgBean = error.toErrorBean()
        msgBean.status = viewErrorStatus.viewStatus
        // Errors are posted on the placeholder bean, not on the server result, so data from a
        // failed response is not delivered through liveData.
        resultBean.msgBean = msgBean
        LogUtils.d("exceotion", error.message ?: msgBean.errorMsg)
        requestLaunch.onErrorCallBack?.invoke(error, msgBean)
        liveData.value = resultBean
    }

    //开始请求
    scope.launch(coroutineExceptionHandler) {
        resultBean.apply {
            //Api请求
            val rootResult = (requestLaunch.requestCallBack ?: customApi)?.invoke(this@launch)
                ?: throw NetExceptionHandle.ServerException(100800,"请求异常")
            //success或者error交给框架,这里判断一次
            if (BaseApplication.instance.appConfig().successCode.contains(rootResult.code)) {
                // onCompleteCallBack runs only on this success branch, while failures reach
                // onErrorCallBack instead.
                rootResult.msgBean.status = ViewStatus.SUCCESS
                liveData.value = rootResult
                //请求成功回调
                requestLaunch.onSuccessCallBack?.invoke(rootResult)
                //请求完成回调
                requestLaunch.onCompleteCallBack?.invoke()
            } else {
                // Throwing here sends non-success codes down the same exception handler path as
                // network failures.
                throw NetExceptionHandle.ServerException(rootResult.code, rootResult.msg)
            }
        }
    }
}

inline fun <reified T : Any> new(): T {
    // T needs a no-argument constructor, which may be private because accessibility is forced;
    // without one, getDeclaredConstructor throws.
    return T::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
}

/**
 * The handler does nothing when throwable is null, so errors caught by it are silently dropped.
 */
private fun coroutineExceptionHandler(throwable: ((error: Throwable) -> Unit)?): CoroutineExceptionHandler {
    return CoroutineExceptionHandler { _, error ->
        throwable?.invoke(error)
    }
}

/**
 * Adds the handler to GlobalScope's context, so a coroutine launched with this context reports
 * uncaught errors to throwable.
 */
private fun coroutineExceptionContext(throwable: ((error: Throwable) -> Unit)?): CoroutineContext {
    return coroutineExceptionHandler(throwable) + GlobalScope.coroutineContext
}
