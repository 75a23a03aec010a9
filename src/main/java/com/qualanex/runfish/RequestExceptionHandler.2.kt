package com.qualanex.runfish

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Turns an uncaught request failure into an error bean published through the success LiveData.
 */
class RequestExceptionHandler(private val launch: RequestLaunch,
                              private val status: ViewErrorStatus,
                              private val provider: BasicResultProvider,
                              private val data: MutableLiveData<BasicResultProvider>,
                              private val scope: CoroutineScope,
                              private val block: (suspend CoroutineScope.() -> BasicResultProvider?)?,
                              private val model: MainViewModel) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {

        val bean = exception.toErrorBean()
        // Status comes from the configured ViewErrorStatus, not from the exception itself.
        bean.status = status.viewStatus

        // Replaces the provider's previous message bean.
        provider.msgBean = bean

        LogUtils.d("exceotion", exception.message ?: bean.errorMsg)
        launch.onErrorCallBack?.invoke(exception, bean)

        // Published after the error callback; setting value requires the main thread.
        data.value = provider
    }
}
