/*
 * Converts an uncaught coroutine exception into an error state on the shared provider and
 * publishes it. It is registered under the CoroutineExceptionHandler key. It builds an error bean
 * from the exception and stamps it with the configured view status. It logs the exception message,
 * or the bean's error message when that is null, then calls the launch's error callback and sets
 * the provider on the LiveData.
 */
package com.qualanex.runfish.address.vm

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

class LaunchErrorHandler(
        private val launch: RequestLaunch<BasicResultProvider<*>>,
        private val status: ViewErrorStatus,
        private val provider: BasicResultProvider<*>,
        private val data: MutableLiveData<BasicResultProvider<*>>,
        private val scope: CoroutineScope,
        private val callback: (suspend CoroutineScope.() -> Any?)?,
        private val model: AddressCompleteViewModel
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {

        val errorBean = exception.toErrorBean()
        errorBean.status = status.viewStatus
        provider.msgBean = errorBean
        LogUtils.d("exceotion", exception.message
                ?: errorBean.errorMsg)
        // The error callback runs before the LiveData update, so it sees the provider already
        // holding the new error bean.
        launch.onErrorCallBack?.invoke(exception, errorBean)
        data.value = provider
    }
}
