/*
 * Catches an exception from a request coroutine and turns it into a published error. The exception
 * becomes an error bean carrying status.viewStatus, and that bean replaces the provider's msgBean.
 * The error callback is then told, and data is set to the provider.
 */
package com.qualanex.runfish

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

class RequestErrorHandler(key: CoroutineContext.Key<*>,
                          private val launch: RequestLaunch<BasicResultProvider<*>>,
                          private val status: ViewErrorStatus,
                          private val provider: BasicResultProvider<*>,
                          private val data: MutableLiveData<BasicResultProvider<*>?>,
                          private val scope: CoroutineScope,
                          private val callback: (suspend CoroutineScope.() -> BasicResultProvider<*>?)?, private val model: MainViewModel) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {

        val bean = exception.toErrorBean()
        bean.status = status.viewStatus
        // Replacing msgBean rather than editing it means earlier holders of the old bean keep the
        // old values.
        provider.msgBean = bean
        LogUtils.d("exceotion", exception.message ?: bean.errorMsg)
        launch.onErrorCallBack?.invoke(exception, bean)

        // Setting data.value here needs the main thread, as LiveData's setter requires.
        data.value = provider
    }


}
