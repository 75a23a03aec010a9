/*
 * Coroutine exception handler that turns a failed request into an error state. The exception
 * becomes an error bean tagged with the configured view status and stored on the provider. The
 * launch's error callback then receives it, and the provider is pushed to the LiveData so
 * observers see the failure. It installs itself as a context element under the
 * CoroutineExceptionHandler key.
 */
package com.qualanex.runfish.address.vm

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

class QueryExceptionHandler(
    private val launch: RequestLaunch<BasicResultProvider<*>>,
    private val status: ViewErrorStatus,
    private val provider: BasicResultProvider<*>,
    private val data: MutableLiveData<BasicResultProvider<*>>,
    private val scope: CoroutineScope,
    private val onRequest: (suspend CoroutineScope.() -> BasicResultProvider<*>)?,
    private val text: String,
    private val model: AddressCompleteViewModel
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {

    override fun handleException(context: CoroutineContext, exception: Throwable) {

        val error = exception.toErrorBean()
        error.status = status.viewStatus
        provider.msgBean = error

        // Logs the exception's own message, and falls back to the error bean's message when that
        // is null.
        LogUtils.d("exceotion","${if (exception.message==null) error.errorMsg else exception.message}")

        launch.onErrorCallBack?.invoke(exception, error)

        data.value = provider
    }
}
