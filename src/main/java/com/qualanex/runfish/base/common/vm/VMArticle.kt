/*
 * Loads one article by name through a RequestLaunch builder. The builder's callbacks are resolved
 * with defaults, and an empty NetResult is created by reflection and may be posted as a loading
 * state. The request then runs in viewModelScope. A success code posts the server response; any
 * thrown failure, including a non-success code, goes through ArticleExceptionHandler, which posts
 * the shared result with an error status.
 */
package com.qualanex.runfish.base.common.vm

import androidx.lifecycle.viewModelScope
import com.qualanex.runfish.base.BaseViewModel
import com.qualanex.runfish.base.net.NetLiveData
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.Article
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import kotlinx.coroutines.launch

class VMArticle : BaseViewModel() {
    val articleData: NetLiveData<Article> = NetLiveData()

    fun loadArticle(name: String) {
        RequestLaunch<NetResult<Article>>().run {
            loadingStatus(LoadingStatusProvider)
            requestApi {
                netService.getArtisanDetail(name)
            }
            // Unset callbacks fall back to a toast error, a loading dialog and a default message;
            // because LoadingStatusProvider was set above, the loading status here is always
            // LOADING_NO.
            val errorStatus = errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
            val loadingStatus = loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
            val loadingMsg = loadingDesCallBack?.invoke() ?: "加载中..."
            // The same instance carries the loading state and is handed to the exception handler
            // for the error state.
            @Suppress("UNCHECKED_CAST")
            val result = NetResult::class.java.getDeclaredConstructor()
                .apply { isAccessible = true }
                .newInstance() as NetResult<Article>
            if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
                result.msgBean.status = loadingStatus.viewStatus
                result.msgBean.loadingMsg = loadingMsg
                articleData.value = result
            }
            onStartCallBack?.invoke()
            viewModelScope.launch(
                ArticleExceptionHandler(
                    this,
                    errorStatus,
                    result,
                    articleData
                )
            ) {
                // A null request result is treated as an error with code 100800.
                val resultBasic = requestCallBack?.invoke(this)
                    ?: throw NetExceptionHandle.ServerException(
                        100800,
                        "请求异常"
                    )
                // Codes outside the configured successCode set become a ServerException, which
                // ArticleExceptionHandler posts.
                if (!BaseApplication.getInstance().getNetConfig().successCode.contains(resultBasic.code)) {
                    //返回失败
                    throw NetExceptionHandle.ServerException(
                        resultBasic.code,
                        resultBasic.msg
                    )
                } else {
                    result.msgBean.status = ViewStatus.SUCCESS
                    articleData.value = resultBasic
                    onSuccessCallBack?.invoke(resultBasic)
                    onCompleteCallBack?.invoke()
                }
            }
        }
    }
}
