/*
 * Turns a failure in the password-login coroutine into an error state for the view. VMLogin
 * installs it as the CoroutineExceptionHandler element of that launch, so an uncaught exception
 * from the request or the result checks lands in handleException. That method fills the shared
 * provider's message bean and posts it to the same LiveData that carried the loading state.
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

internal class PasswordErrorHandler(private val launch: RequestLaunch<BasicResultProvider<*>>, private val status: ViewErrorStatus, private val provider: BasicResultProvider<*>, private val liveData: MutableLiveData<BasicResultProvider<*>>,
                                   private val scope: CoroutineScope,
                                   private val fallback: (suspend CoroutineScope.() -> BasicResultProvider<*>?)?,
                                   private val login: VMLogin,
                                   private val phone: String,
                                   private val pass: String) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    /**
     * Runs once per failed launch. Cancellation exceptions are not delivered to exception
     * handlers, so a cancelled request leaves whatever state was last posted.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        var errorProvider = provider
        val errorBean = exception.toErrorBean()
        errorBean.status = status.viewStatus
        errorProvider.msgBean = errorBean
        LogUtils.d("exceotion", exception.message
            ?: errorBean.errorMsg)
        launch.onErrorCallBack?.invoke(exception, errorBean)
        liveData.value = errorProvider

    }
}
