/*
 * Error handler with the same steps as RequestErrorHandler, additionally holding an AddressBean.
 * On failure it maps the exception with toErrorBean and sets that bean's status from the given
 * ViewErrorStatus. It then replaces provider.msgBean and logs the message, or errorMsg when the
 * message is null. Finally it calls onErrorCallBack with both the exception and the error bean and
 * writes provider to data.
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

internal class RequestErrorHandlerWithBean(
    key: CoroutineContext.Key<*>,
    private val launch: RequestLaunch<BasicResultProvider<*>>,
    private val status: ViewErrorStatus,
    private val provider: BasicResultProvider<*>,
    private val data: MutableLiveData<BasicResultProvider<*>>,
    private val scope: CoroutineScope,
    private val fallback: (suspend CoroutineScope.() -> BasicResultProvider<*>)?,
    private val model: AddressCompleteViewModel,
    private val bean: AddressBean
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
