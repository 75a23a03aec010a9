/*
 * Turns a coroutine failure into an error result for the view: the thrown exception becomes an
 * error bean stamped with the configured view error status, replaces the shared result provider's
 * msgBean, is passed to the launch's error callback, and then the provider is posted to the
 * LiveData.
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
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope

class ErrorHandler(
    key: CoroutineContext.Key<*>,
    private val launch: RequestLaunch<BasicResultProvider<*>>,
    private val status: ViewErrorStatus,
    private val resultProvider: BasicResultProvider<*>,
    private val data: MutableLiveData<BasicResultProvider<*>>,
    private val coroutineScope: CoroutineScope,
    private val requestCallBack: (suspend CoroutineScope.() -> BasicResultProvider<*>)?,
    private val vmOrderManager: VMOrderManager
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val errorBean = exception.toErrorBean()
        errorBean.status = status.viewStatus
        resultProvider.msgBean = errorBean
        LogUtils.d("exceotion", exception.message ?: errorBean.errorMsg)
        launch.onErrorCallBack?.invoke(exception, errorBean)
        // Posting last means observers receive the provider with the error bean already attached,
        // after the error callback has run.
        data.value = resultProvider
    }
}
