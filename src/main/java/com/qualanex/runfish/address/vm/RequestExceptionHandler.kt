/*
 * Handles uncaught exceptions from an address request coroutine by converting them to an error
 * state and publishing it.
 */
package com.qualanex.runfish.address.vm

import androidx.lifecycle.MutableLiveData
import com.qualanex.runfish.bean.AddressBean
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class RequestExceptionHandler(
    private val launch: RequestLaunch<BasicResultProvider<*>>,
    private val status: ViewErrorStatus,
    private val provider: BasicResultProvider<*>,
    private val data: MutableLiveData<BasicResultProvider<*>>,
    private val scope: CoroutineScope,
    private val onRequest: (suspend CoroutineScope.() -> BasicResultProvider<*>)?,
    private val model: AddressCompleteViewModel,
    private val bean: AddressBean
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {

    /**
     * Order matters here: the error bean is attached to the provider before the error callback
     * runs and before the LiveData update, so both already see the failure message and status.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {

            val error = exception.toErrorBean()
            error.status = status.viewStatus
            provider.msgBean = error

            // Prefers the exception's message and uses the error bean's message when it is null.
            LogUtils.d("exceotion","${if (exception.message==null) error.errorMsg else exception.message}")

            launch.onErrorCallBack?.invoke(exception, error)

            // Publishes the provider itself rather than a result, so observers read the error from
            // its msgBean.
            data.value = provider
    }
}
