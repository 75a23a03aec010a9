/*
 * An exception handler for order requests that turns any uncaught coroutine failure into an error
 * bean with the configured view error status. It attaches the bean to the provider, reports it
 * through the launch's error callback and then re-emits the provider via LiveData. It is keyed on
 * CoroutineExceptionHandler, so installing it replaces any other handler in that coroutine
 * context.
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

class RequestErrorHandler(
    private val launch: RequestLaunch<BasicResultProvider<*>>,
    private val status: ViewErrorStatus,
    private val provider: BasicResultProvider<*>,
    private val data: MutableLiveData<BasicResultProvider<*>>,
    private val scope: CoroutineScope,
    private val callback: (suspend CoroutineScope.() -> BasicResultProvider<*>?)?,
    private val manager: VMOrderManager,
    private val ref: Ref.ObjectRef<String>,
    private val flag: Boolean,
    private val orderId: String,
    private val userId: String
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    /**
     * The provider gets the error bean before the callback and the LiveData update, so both see
     * the failure state. Assigning data.value must happen on the main thread.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val errorMsgBean = exception.toErrorBean()
        errorMsgBean.status = status.viewStatus
        provider.msgBean = errorMsgBean
        // When exception.message is null, the bean's errorMsg is logged instead.
        LogUtils.d("exceotion", exception.message ?: errorMsgBean.errorMsg)
        launch.onErrorCallBack?.invoke(exception, errorMsgBean)
        data.value = provider
    }
}
