/*
 * Coroutine exception handler for a request. A thrown exception becomes an error bean tagged with
 * the configured view status and stored on the provider. It is then logged, reported to the
 * launch's error callback and finally published through the LiveData, so observers receive the
 * same provider object with its error set.
 */
package com.qualanex.runfish.address.ui

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.ErrorUtils
import com.solrebex.toolslibrary.utils.LogUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope

class RequestExceptionHandler(key: CoroutineContext.Key<*>, private val launch: RequestLaunch<BasicResultProvider<*>>, private val status: ViewErrorStatus, private val provider: BasicResultProvider<*>, private val data: MutableLiveData<BasicResultProvider<*>>, private val scope: CoroutineScope, private val block: (suspend CoroutineScope.() -> BasicResultProvider<*>?)?, private val activity: MaiAddressActivity, ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, e: Throwable) {
        val error = ErrorUtils.toErrorBean(e)
        error.status = status.viewStatus
        provider.msgBean = error
        // When the exception has no message, the log text falls back to the error bean's errorMsg.
        var message = e.message
        if (message == null) {
            message = error.errorMsg
        }

        LogUtils.d("exceotion", message)
        launch.onErrorCallBack?.invoke(e, error)
        // The value is published after the error callback, so that callback runs before observers
        // are notified.
        data.value = provider
    }
}
