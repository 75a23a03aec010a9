/*
 * Coroutine exception handler for one request. It turns the thrown exception into an error bean,
 * stamps it with the given error view status, and stores it on the result provider. It then logs
 * the error and runs the launch's error callback, if one is set. Last, it posts the provider to
 * the LiveData so observers see the failure.
 */
package com.qualanex.runfish

import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class RequestExceptionHandler(
    key: CoroutineContext.Key<*>,
    val launch: RequestLaunch<BasicResultProvider<*>>,
    val status: ViewErrorStatus,
    private val provider: BasicResultProvider<*>,
    private val data: MutableLiveData<BasicResultProvider<*>>,
    private val scope: CoroutineScope,
    val fallback: (suspend CoroutineScope.() -> BasicResultProvider<*>?)?,
    private val fragment: MainFragment
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val bean = exception.toErrorBean()
        // Overwrites the status from the error bean with the one this handler was built with.
        bean.status = status.viewStatus
        provider.msgBean = bean
        LogUtils.d("exceotion", exception.message ?: bean.errorMsg)
        launch.onErrorCallBack?.invoke(exception, bean)
        // Set last, so observers read a provider whose msgBean already holds the error; LiveData's
        // value setter must run on the main thread.
        data.value = provider
    }

}
