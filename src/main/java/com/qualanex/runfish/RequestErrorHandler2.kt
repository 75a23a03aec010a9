/*
 * Handles coroutine exceptions by turning a failed request into error state that the UI can
 * observe. It converts the exception into an error bean and stamps it with the view status of the
 * given error status. It then stores the bean on the provider, logs it and calls the error
 * callback. Last, it posts the provider to the LiveData.
 */
package com.qualanex.runfish

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Installed in a coroutine context under the CoroutineExceptionHandler key, so uncaught failures
 * of that coroutine reach handleException.
 */
class RequestErrorHandler2(private val launch: RequestLaunch<BasicResultProvider<*>>,
                           private val status: ViewErrorStatus,
                           private val provider: BasicResultProvider<*>,
                           private val data: MutableLiveData<BasicResultProvider<*>>,
                           private val scope: CoroutineScope,
                           private val block: (suspend CoroutineScope.() -> BasicResultProvider<*>?)?,
                           private val model: MainViewModel) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {

        val bean = exception.toErrorBean()
        bean.status = status.viewStatus

        provider.msgBean = bean

        LogUtils.d("exceotion", exception.message ?: bean.errorMsg)
        launch.onErrorCallBack?.invoke(exception, bean)

        // Posting last means observers see the provider only after its msgBean is replaced and the
        // error callback has run.
        data.value = provider
    }
}
