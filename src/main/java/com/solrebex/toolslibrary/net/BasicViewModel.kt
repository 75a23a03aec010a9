/*
 * Starts a network request in the view model's coroutine scope and reports its progress through a
 * LiveData holding a result object of type T. The request method applies the caller's block to a
 * new RequestLaunch and reads its error, loading and loading-text callbacks, falling back to
 * defaults. It then posts a loading result unless loading is off, and launches a coroutine that
 * runs baseRequestBody. Any exception thrown in that coroutine goes to a handler built by
 * baseRequestHandler. Both calls receive the same tresult instance and liveData.
 */
package com.solrebex.toolslibrary.net

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent

open class BasicViewModel : ViewModel(), KoinComponent {

    inline fun <reified T : BasicResultProvider<*>> request(
        liveData: MutableLiveData<T>,
        noinline observer: (suspend CoroutineScope.() -> T)? = null,
        noinline block: RequestLaunch<T>.() -> Unit
    ) {
        val launch = RequestLaunch<T>().apply(block)
        val errorType = launch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = launch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingdes = launch.loadingDesCallBack?.invoke() ?: "加载中..."
        // T must have a no-argument constructor, or getDeclaredConstructor throws; isAccessible
        // lets a private one be used.
        val result = T::class.java.getDeclaredConstructor()
        result.isAccessible = true
        val tresult: T = result.newInstance()
        // With LOADING_NO nothing is posted here, so observers see only values posted later.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            tresult.msgBean.status = loadingStatus.viewStatus
            tresult.msgBean.loadingMsg = loadingdes
            liveData.value = tresult
        }
        // Runs after the loading value is set and before the coroutine is launched.
        launch.onStartCallBack?.invoke()
        //第一步：coroutine第一步
        viewModelScope.launch(
            //配置的异常捕获处理，like try-catch {}
            CoroutineExceptionHandler { _, throwable ->
                run {
                    val handle = baseRequestHandler(
                        launch,
                        errorType,
                        tresult,
                        block,
                        liveData,
                        viewModelScope,
                        observer
                    )
                    handle.invoke(throwable)
                }
            }
        ) {
            baseRequestBody(launch, tresult, block, liveData, viewModelScope, observer)
        }

    }
}
