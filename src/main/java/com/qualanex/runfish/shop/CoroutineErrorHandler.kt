/*
 * Turns an uncaught coroutine failure into an error result for the view. The exception becomes an
 * error bean stamped with a fixed view status and stored on the shared result. The bean is then
 * passed to the request's error callback, and the result is posted to the LiveData. Coroutines
 * find this handler in their context only when the key passed in is the CoroutineExceptionHandler
 * key.
 */
package com.qualanex.runfish.shop

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope

class CoroutineErrorHandler<T : BasicResultProvider<*>>(
    key: CoroutineContext.Key<*>,
    private val launch: RequestLaunch<T>,
    private val status: ViewErrorStatus,
    private val result: BasicResultProvider<*>,
    private val data: MutableLiveData<BasicResultProvider<*>>,
    private val viewModelScope: CoroutineScope,
    private val block: (suspend (CoroutineScope.() -> T?))?,
    private val activity: ShopDetailNewActivity
) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {

    override fun handleException(
        context: CoroutineContext,
        exception: Throwable
    ) {
        var msgBean = exception.toErrorBean()
        msgBean.status = status.viewStatus
        // This replaces the whole bean on the shared result, so any earlier success status is
        // replaced by this error status and message.
        result.msgBean = msgBean
        LogUtils.d("exceotion", exception.message ?: msgBean.errorMsg)
        launch.onErrorCallBack?.invoke(exception, msgBean)
        // The post happens last, after the error callback has run, and LiveData's setValue must be
        // called on the main thread.
        data.value = result
    }
}
