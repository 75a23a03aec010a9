/*
 * A minimal coroutine exception handler that converts any uncaught failure into an error bean
 * carrying the given view error status. It stores the bean on the provider, calls the launch's
 * error callback and finally re-posts the provider to LiveData. Being keyed on
 * CoroutineExceptionHandler, it takes the place of any other handler in the same context.
 */
package com.qualanex.runfish.order.vm

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import com.solrebex.toolslibrary.utils.LogUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope

class SimpleErrorHandler(
    private val launch: RequestLaunch<BasicResultProvider<*>>,
    private val status: ViewErrorStatus,
    private val provider: BasicResultProvider<*>,
    private val data: MutableLiveData<BasicResultProvider<*>>,
    private val scope: CoroutineScope,
    private val callback: (suspend CoroutineScope.() -> BasicResultProvider<*>?)?,
    private val manager: VMOrderManager,
    private val ref: Ref.ObjectRef<String>
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    /**
     * Keep this order, because the provider must hold the error bean before observers are
     * notified. LiveData's setValue must run on the main thread.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val errorMsgBean = exception.toErrorBean()
        errorMsgBean.status = status.viewStatus
        provider.msgBean = errorMsgBean
        // The bean's errorMsg is used when the exception message is null.
        LogUtils.d("exceotion", exception.message ?: errorMsgBean.errorMsg)
        launch.onErrorCallBack?.invoke(exception, errorMsgBean)
        data.value = provider
    }
}
