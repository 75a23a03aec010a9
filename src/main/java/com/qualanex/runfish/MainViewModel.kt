package com.qualanex.runfish

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.qualanex.runfish.base.BaseViewModel
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.PhoneUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MainViewModel : BaseViewModel() {

    fun loadData(
        launch: RequestLaunch,
        provider: BasicResultProvider,
        errorStatus: ViewErrorStatus
    ): LiveData<BasicResultProvider> {
        // Each call makes a new LiveData and starts a new request. Callers must observe the
        // instance that is returned.
        val data = MutableLiveData<BasicResultProvider>()
        val callback: suspend CoroutineScope.() -> BasicResultProvider = { loadDataCoroutine() }
        // The key passed is the CoroutineExceptionHandler companion Key, so this element is used
        // as the coroutine's exception handler.
        val handler = ErrorHandler(
            CoroutineExceptionHandler, launch, errorStatus, provider, data, viewModelScope, callback, this
        )
        requestData(data, provider, launch, handler, callback)
        return data
    }

    private suspend fun loadDataCoroutine(): BasicResultProvider {
        return netService.getPoster()
    }

    fun requestData(
        data: MutableLiveData<BasicResultProvider>,
        provider: BasicResultProvider,
        launch: RequestLaunch,
        errorHandler: CoroutineExceptionHandler,
        callback: (suspend CoroutineScope.() -> BasicResultProvider)? = null
    ) {
        // Exceptions thrown inside this launch reach the handler only because it is a context
        // element of a root coroutine in viewModelScope. Cancellation is not passed to it, so
        // clearing the ViewModel posts nothing.
        viewModelScope.launch(errorHandler) {
            safeRequestCoroutine(launch, provider, data, this, callback)
        }
    }

    // The launch's own request callback wins; the given callback is only used when it has none.
    private suspend fun safeRequestCoroutine(
        launch: RequestLaunch, basicResultProvider: BasicResultProvider,
        data: MutableLiveData<BasicResultProvider>,
        scope: CoroutineScope,
        callback: (suspend CoroutineScope.() -> BasicResultProvider)? = null
    ) {
        var requestSucceed: BasicResultProvider? = null
        val call = launch.requestCallBack
        requestSucceed = if (call == null) {
            if (callback != null) {
                callback(scope)
            } else {
                null
            }
        } else {
            call(scope)
        }

        // Neither the launch nor the caller gave a callback. This becomes error code 100800 and
        // goes through the same error path as a failed request.
        if (requestSucceed == null) {
            throw NetExceptionHandle.ServerException(
                100800,
                "请求异常"
            )
        } else {
            // Any code not in the configured success list is rethrown with the server's own code
            // and msg, so it reaches the error handler.
            if (!BaseApplication.instance.netConfig.successCode.contains(requestSucceed.code)) {
                throw NetExceptionHandle.ServerException(
                    requestSucceed.code,
                    requestSucceed.msg
                )
            } else {
                // The status is set before the value is posted, so observers see SUCCESS when the
                // result arrives.
                basicResultProvider.msgBean.status = ViewStatus.SUCCESS
                // viewModelScope runs on the main dispatcher, so setting value directly does not
                // need postValue.
                data.value = requestSucceed
                launch.onSuccessCallBack?.invoke(requestSucceed)
            }
        }
        // Runs only after a success. Every throw above skips it, and no error handler calls it.
        launch.onCompleteCallBack?.invoke()
    }

    class BasicErrorHandler(
        key: CoroutineContext.Key<CoroutineExceptionHandler>,
        val launch: RequestLaunch,
        val status: ViewErrorStatus,
        val data: BasicResultProvider,
        val liveData: MutableLiveData<BasicResultProvider>,
        val scope: CoroutineScope,
        val block: (suspend CoroutineScope.() -> BasicResultProvider)? = null,
        val model: MainViewModel,

        ) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            val bean = (exception.toErrorBean())
            // The caller's ViewErrorStatus replaces whatever status toErrorBean produced.
            bean.status = status.viewStatus
            data.msgBean = bean
            LogUtils.d("exceotion", exception.message ?: bean.errorMsg)
            launch.onErrorCallBack?.invoke(exception, bean)
            // Posts the caller's provider carrying the error bean, not a server result. Observers
            // read the failure from msgBean.
            liveData.value = data
        }
    }

    private class ErrorHandler(
        key: CoroutineContext.Key<CoroutineExceptionHandler>,
        val launch: RequestLaunch,
        val status: ViewErrorStatus,
        val data: BasicResultProvider,
        val liveData: MutableLiveData<BasicResultProvider>,
        val scope: CoroutineScope,
        val block: (suspend CoroutineScope.() -> BasicResultProvider)? = null,
        val model: MainViewModel
    ) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            val bean = (exception.toErrorBean())
            bean.status = status.viewStatus
            data.msgBean = bean
            LogUtils.d("exceotion", exception.message ?: bean.errorMsg)
            launch.onErrorCallBack?.invoke(exception, bean)
            liveData.value = data
        }
    }

    private class IndexedErrorHandler(
        key: CoroutineContext.Key<CoroutineExceptionHandler>,
        val launch: RequestLaunch,
        val status: ViewErrorStatus,
        val data: BasicResultProvider,
        val liveData: MutableLiveData<BasicResultProvider>,
        val scope: CoroutineScope,
        val block: (suspend CoroutineScope.() -> BasicResultProvider)? = null,
        val model: MainViewModel,
        val index: Int
    ) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            val bean = (exception.toErrorBean())
            bean.status = status.viewStatus
            data.msgBean = bean
            LogUtils.d("exceotion", exception.message ?: bean.errorMsg)
            launch.onErrorCallBack?.invoke(exception, bean)
            liveData.value = data
        }

    }

    fun checkVersion(
        launch: RequestLaunch,
        provider: BasicResultProvider,
        errorStatus: ViewErrorStatus
    ): LiveData<BasicResultProvider> {
        val data = MutableLiveData<BasicResultProvider>()
        val callback: suspend CoroutineScope.() -> BasicResultProvider = { checkVersionCoroutine() }
        val handler = BasicErrorHandler(
            CoroutineExceptionHandler, launch, errorStatus, provider, data, viewModelScope, callback, this
        )
        requestData(data, provider, launch, handler, callback)
        return data
    }

    private suspend fun checkVersionCoroutine(): BasicResultProvider {
        // The installed app's version name is sent so the server can decide whether an update is
        // needed.
        val versionName = PhoneUtils.getAppVersionName()
        return netService.checkUpdate(versionName)
    }

    fun refreshList(
        index: Int,
        launch: RequestLaunch,
        provider: BasicResultProvider,
        errorStatus: ViewErrorStatus
    ): LiveData<BasicResultProvider> {
        val data = MutableLiveData<BasicResultProvider>()
        val callback: suspend CoroutineScope.() -> BasicResultProvider = { loadPageCoroutine(index) }
        val handler = IndexedErrorHandler(
            CoroutineExceptionHandler, launch, errorStatus, provider, data, viewModelScope, callback, this, index
        )
        requestData(data, provider, launch, handler, callback)
        return data
    }

    private suspend fun loadPageCoroutine(index: Int): BasicResultProvider {
        return netService.receiveCoupon(index)
    }


}
