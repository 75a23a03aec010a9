/*
 * Handles a failure that escapes the update-address coroutine. It is installed under the
 * CoroutineExceptionHandler key. It turns the exception into an error bean carrying the configured
 * view status and stores that bean on the provider. It then logs the message, calls the launch's
 * error callback and sets the provider on the LiveData.
 */
package com.qualanex.runfish.address.vm

import androidx.lifecycle.MutableLiveData
import com.qualanex.runfish.bean.AddressBean
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope

class UpdateAddressErrorHandler(
        private val launch: RequestLaunch<BasicResultProvider<*>>,
        private val status: ViewErrorStatus,
        private val provider: BasicResultProvider<*>,
        private val data: MutableLiveData<BasicResultProvider<*>>,
        private val scope: CoroutineScope,
        private val callback: (suspend CoroutineScope.() -> Any?)?,
        private val model: AddressCompleteViewModel,
        private val bean: AddressBean
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {

        val errorBean = exception.toErrorBean()
        // The status comes from the supplied ViewErrorStatus, so the same exception can be shown
        // in different ways depending on how this handler was built.
        errorBean.status = status.viewStatus
        provider.msgBean = errorBean
        LogUtils.d("exceotion", exception.message
                ?: errorBean.errorMsg)
        launch.onErrorCallBack?.invoke(exception, errorBean)
        // This is the last step, so observers are notified only after msgBean has been replaced
        // and the error callback has run.
        data.value = provider
    }
}
