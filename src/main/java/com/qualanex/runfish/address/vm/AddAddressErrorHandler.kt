/*
 * Turns an exception that escapes a coroutine into an error state for the observers of the address
 * screen. It extends AbstractCoroutineContextElement with the CoroutineExceptionHandler key, so a
 * coroutine context that contains it routes uncaught failures to handleException. That method
 * builds an error bean tagged with the configured view status and stores it on the shared
 * provider. It then logs the failure, notifies the launch's error callback and publishes the
 * provider through the LiveData.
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

class AddAddressErrorHandler(
        private val launch: RequestLaunch<BasicResultProvider<*>>,
        private val status: ViewErrorStatus,
        private val provider: BasicResultProvider<*>,
        private val data: MutableLiveData<BasicResultProvider<*>>,
        private val scope: CoroutineScope,
        private val callback: (suspend CoroutineScope.() -> Any?)?,
        private val model: AddressCompleteViewModel,
        private val address: AddressBean
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {

        val errorBean = exception.toErrorBean()
        errorBean.status = status.viewStatus
        // msgBean is replaced before the LiveData update, so observers that read provider.msgBean
        // see this error and not an earlier SUCCESS status.
        provider.msgBean = errorBean
        LogUtils.d("exceotion", exception.message
                ?: errorBean.errorMsg)
        launch.onErrorCallBack?.invoke(exception, errorBean)
        // setValue is only allowed on the main thread, so this handler has to be invoked there.
        data.value = provider
    }
}
