/*
 * Coroutine exception handler that turns a failed request into an error state. It converts the
 * exception to an error bean, stamps it with the status chosen at construction, stores it on
 * provider, logs it, notifies launch.onErrorCallBack, and finally posts provider to data so
 * observers see the error.
 */
package com.qualanex.runfish.address.vm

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

/**
 * key is passed straight to AbstractCoroutineContextElement and becomes this element's context
 * key.
 */
internal class RequestErrorHandler(
    key: CoroutineContext.Key<*>,
    private val launch: RequestLaunch<BasicResultProvider<*>>,
    private val status: ViewErrorStatus,
    private val provider: BasicResultProvider<*>,
    private val data: MutableLiveData<BasicResultProvider<*>>,
    private val scope: CoroutineScope,
    private val fallback: (suspend CoroutineScope.() -> BasicResultProvider<*>)?,
    private val model: AddressCompleteViewModel
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val errorBean = exception.toErrorBean()
        // 设置状态
        errorBean.status = status.viewStatus
        provider.msgBean = errorBean
        LogUtils.d("exceotion", exception.message ?: errorBean.errorMsg)
        //如果设置了网络请求异常回调
        launch.onErrorCallBack?.invoke(exception, errorBean)
        // 修改页面显示状态
        data.value = provider
    }
}
