/*
 * Turns a failure escaping the article request coroutine into an error result: the exception
 * becomes an error bean stamped with the chosen error view status and stored on the shared result.
 * The request's error callback then runs, and the result is posted to observers.
 */
package com.qualanex.runfish.base.common.vm

import androidx.lifecycle.MutableLiveData
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.Article
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.CoroutineContext

class ArticleExceptionHandler(
    private val launch: RequestLaunch<NetResult<Article>>,
    private val status: ViewErrorStatus,
    private val provider: NetResult<Article>,
    private val data: MutableLiveData<NetResult<Article>>
) : CoroutineExceptionHandler {

    override val key: CoroutineContext.Key<*> = CoroutineExceptionHandler
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val bean = exception.toErrorBean()
        bean.status = status.viewStatus
        provider.msgBean = bean
        LogUtils.d("exceotion", exception.message ?: bean.errorMsg)
        launch.onErrorCallBack?.invoke(exception, bean)
        // This uses setValue, so it relies on the handler running on the main thread.
        data.value = provider
    }
}
