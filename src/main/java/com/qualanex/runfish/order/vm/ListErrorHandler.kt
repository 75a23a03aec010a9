/*
 * A coroutine exception handler for list requests that turns any uncaught failure into an error
 * bean tagged with the given view error status. It stores the bean on the provider, notifies the
 * launch and pushes the provider to LiveData so observers see the failure. Its key is
 * CoroutineExceptionHandler, so adding it to a context replaces any other handler there.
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

class ListErrorHandler(
    private val launch: RequestLaunch<BasicResultProvider<*>>,
    private val status: ViewErrorStatus,
    private val provider: BasicResultProvider<*>,
    private val data: MutableLiveData<BasicResultProvider<*>>,
    private val scope: CoroutineScope,
    private val callback: (suspend CoroutineScope.() -> BasicResultProvider<*>?)?,
    private val manager: VMOrderManager,
    private val list: List<*>,
    private val ref: Ref.ObjectRef<String>
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    /**
     * The steps must stay in this order. The bean goes onto provider before onErrorCallBack runs,
     * and data.value is set last, so observers receive a provider that already carries the error.
     * setValue needs the main thread.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val errorMsgBean = exception.toErrorBean()
        errorMsgBean.status = status.viewStatus
        provider.msgBean = errorMsgBean
        // Falls back to the bean's errorMsg when the exception has no message.
        LogUtils.d("exceotion", exception.message ?: errorMsgBean.errorMsg)
        launch.onErrorCallBack?.invoke(exception, errorMsgBean)
        data.value = provider
    }
}
