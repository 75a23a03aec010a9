/*
 * Turns an exception thrown inside the request coroutine into an error state for the screen's
 * LiveData. It is registered under the CoroutineExceptionHandler key, so attaching it to a launch
 * makes it receive that coroutine's uncaught exceptions.
 */
package com.qualanex.runfish.login.ui

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ExceptionCallbackHandler(
    private val launch: RequestLaunch<*>, private val status: ViewErrorStatus,
    private val provider: BasicResultProvider<*>, private val data: MutableLiveData<BasicResultProvider<*>>,
    private val scope: CoroutineScope, private val requestBlock: (suspend CoroutineScope.() -> BasicResultProvider<*>?)?,
    private val  activity:AliCloudSliderActivity, private val requestBody: JSONObject): AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    /**
     * The error bean replaces the shared provider's message and carries the configured error
     * status; the launch's error callback runs before the provider is posted to the LiveData.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val errBean = exception.toErrorBean()
        errBean.status = status.viewStatus
        provider.msgBean = errBean
        LogUtils.d("exceotion", exception.message ?: errBean.errorMsg)
        launch.onErrorCallBack?.invoke(exception, errBean)
        data.value = provider
    }
}
