/*
 * Reports failures of the SMS-login coroutine to the view through the LiveData that VMLogin also
 * uses for loading and success. Passed as the launch's CoroutineExceptionHandler, it converts the
 * exception with toErrorBean and stamps it with the chosen error view status. It then runs the
 * optional error callback and posts the provider as the error state.
 */
package com.qualanex.runfish.login.vm.state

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

internal class SmsErrorHandler(private val launch: RequestLaunch<BasicResultProvider<*>>, private val status: ViewErrorStatus, private val provider: BasicResultProvider<*>, private val liveData: MutableLiveData<BasicResultProvider<*>>,
                              private val scope: CoroutineScope,
                              private val fallback: (suspend CoroutineScope.() -> BasicResultProvider<*>?)?,
                              private val login: VMLogin,
                              private val phone: String,
                              private val sms: String) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        var errorProvider = provider
        val errorBean = exception.toErrorBean()
        errorBean.status = status.viewStatus
        // The provider is the same one VMLogin built for the loading state. Replacing its msgBean
        // and posting it again switches the view from loading to error, instead of publishing a
        // separate result object.
        errorProvider.msgBean = errorBean
        LogUtils.d("exceotion", exception.message
            ?: errorBean.errorMsg)
        launch.onErrorCallBack?.invoke(exception, errorBean)
        liveData.value = errorProvider

    }
}
