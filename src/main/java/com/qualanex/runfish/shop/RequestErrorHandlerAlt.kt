/*
 * Handles exceptions in a request coroutine the same way RequestErrorHandler does: the error bean
 * built from the exception gets the view's status and becomes the provider's msgBean, an optional
 * error callback runs, and then the provider is sent to observers.
 */
package com.qualanex.runfish.shop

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

class RequestErrorHandlerAlt<T : BasicResultProvider<*>>(
    key: CoroutineContext.Key<*>,
    private val launch: RequestLaunch<T>,
    private val status: ViewErrorStatus,
    private val provider: BasicResultProvider<*>,
    private val data: MutableLiveData<BasicResultProvider<*>>,
    private val scope: CoroutineScope,
    private val block: (suspend CoroutineScope.() -> T?)?,
    private val fragment: ShopHomeFragment
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    /**
     * 异常信息处理
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val bean = exception.toErrorBean()
        bean.status = status.viewStatus
        provider.msgBean = bean
        // Logs the exception message, falling back to the bean's errorMsg when the message is
        // null.
        LogUtils.d("exceotion", exception.message ?: bean.errorMsg)
        launch.onErrorCallBack?.invoke(exception, bean)
        // Setting value rather than posting it notifies active observers at once, on the main
        // thread.
        data.value = provider
    }
}
