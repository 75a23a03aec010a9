/*
 * Turns an uncaught exception from the initial-price request coroutine into an error bean and
 * stamps it with the configured error view status. It stores the bean on the shared result
 * provider, logs it and runs the request's error callback. Last, it posts the provider to the
 * LiveData so that observers see the failure.
 */
package com.qualanex.runfish.shop

import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import androidx.lifecycle.MutableLiveData
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class InitPriceExceptionHandler<T>(private val launch: RequestLaunch<T>, private val status: ViewErrorStatus, private val provider: BasicResultProvider<*>, private val data: MutableLiveData<BasicResultProvider<*>>) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler  {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val errorBean = exception.toErrorBean()
        errorBean.status = status.viewStatus
        provider.msgBean = errorBean
        LogUtils.d("exceotion", exception.message ?: errorBean.errorMsg)
        launch.onErrorCallBack?.invoke(exception, errorBean)
        // Posting comes last, so observers read a provider whose msgBean already holds the error.
        data.value = provider
    }
}
