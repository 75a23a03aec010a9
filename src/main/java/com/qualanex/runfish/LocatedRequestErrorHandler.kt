/*
 * Coroutine exception handler that publishes a failed request. It builds an error bean from the
 * exception and tags it with the configured error view status. It then stores the bean on the
 * provider, calls launch's error callback and pushes the provider to data.
 */
package com.qualanex.runfish

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope

class LocatedRequestErrorHandler(key: CoroutineContext.Key<*>,
                                 private val launch: RequestLaunch<BasicResultProvider<*>>,
                                 private val status: ViewErrorStatus,
                                 private val provider: BasicResultProvider<*>,
                                 private val data: MutableLiveData<BasicResultProvider<*>?>,
                                 private val scope: CoroutineScope,
                                 private val callback: (suspend CoroutineScope.() -> BasicResultProvider<*>?)?, private val model: MainViewModel, private val latLng: LatLng) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {

        val bean = exception.toErrorBean()
        bean.status = status.viewStatus
        provider.msgBean = bean
        // Logs the exception message, or the bean's errorMsg when the message is null.
        LogUtils.d("exceotion", exception.message ?: bean.errorMsg)
        // The error callback runs before data is set, so it is told of the failure before
        // observers of data are notified.
        launch.onErrorCallBack?.invoke(exception, bean)

        // Observers get the provider, whose msgBean now holds the error.
        data.value = provider
    }


}
