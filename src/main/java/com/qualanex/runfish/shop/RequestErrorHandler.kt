/*
 * Turns an exception that escapes a request coroutine into an error bean, tags it with the view
 * status, and stores it on the shared result provider before publishing the provider through
 * LiveData. The context key comes from the caller.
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

class RequestErrorHandler<T : BasicResultProvider<*>>(
    key: CoroutineContext.Key<*>,
    private val launch: RequestLaunch<T>,
    private val status: ViewErrorStatus,
    private val provider: BasicResultProvider<*>,
    private val data: MutableLiveData<BasicResultProvider<*>>,
    private val scope: CoroutineScope,
    private val block: (suspend CoroutineScope.() -> T?)?,
    private val fragment: ShopHomeFragment
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        //异常转为错误信息,写入结果并通知
        val bean = exception.toErrorBean()
        bean.status = status.viewStatus
        provider.msgBean = bean
        LogUtils.d("exceotion", exception.message ?: bean.errorMsg)
        launch.onErrorCallBack?.invoke(exception, bean)
        // This assignment comes last, so observers see msgBean already set and the error callback
        // already run; LiveData requires it on the main thread.
        data.value = provider
    }
}
