/*
 * Turns an uncaught coroutine failure into an error result for the screen: the throwable becomes
 * an error bean stamped with the configured error view status and is attached to the shared
 * provider. It is then logged, passed to the launch's error callback, and published through the
 * LiveData. It is installed in a coroutine context under the CoroutineExceptionHandler key.
 */
package com.qualanex.runfish.order.vm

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

class LaunchErrorHandler(
    private val launch: RequestLaunch<BasicResultProvider<*>>,
    private val status: ViewErrorStatus,
    private val provider: BasicResultProvider<*>,
    private val data: MutableLiveData<BasicResultProvider<*>>,
    private val scope: CoroutineScope,
    private val fallback: (suspend CoroutineScope.() -> BasicResultProvider<*>?)?,
    private val manager: VMOrderManager,
    private val orderNo: String
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val errorBean = exception.toErrorBean()
        errorBean.status = status.viewStatus
        // The bean is attached before publishing so that observers of data read this error from
        // the provider.
        provider.msgBean = errorBean
        LogUtils.d("exceotion", exception.message ?: errorBean.errorMsg)
        launch.onErrorCallBack?.invoke(exception, errorBean)
        // LiveData setValue must run on the main thread, and it runs only after the error callback
        // has returned.
        data.value = provider
    }
}
