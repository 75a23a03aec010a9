/*
 * Exception handler for request coroutines. On failure it derives an error bean via toErrorBean
 * and sets the error view status given at construction. It installs the bean on provider, logs the
 * failure, invokes launch's error callback and finally emits provider through data.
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

class SimpleRequestErrorHandler(key: CoroutineContext.Key<*>,
                                private val launch: RequestLaunch<BasicResultProvider<*>>,
                                private val status: ViewErrorStatus,
                                private val provider: BasicResultProvider<*>,
                                private val data: MutableLiveData<BasicResultProvider<*>?>,
                                private val scope: CoroutineScope,
                                private val callback: (suspend CoroutineScope.() -> BasicResultProvider<*>?)?, private val model: MainViewModel) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {

        val bean = exception.toErrorBean()
        // Because it is assigned after toErrorBean, this status replaces whatever status the bean
        // came with.
        bean.status = status.viewStatus
        provider.msgBean = bean
        LogUtils.d("exceotion", exception.message ?: bean.errorMsg)
        // The callback receives both the raw exception and the prepared bean.
        launch.onErrorCallBack?.invoke(exception, bean)

        // Emitting last means observers see the bean already installed on provider.
        data.value = provider
    }

}
