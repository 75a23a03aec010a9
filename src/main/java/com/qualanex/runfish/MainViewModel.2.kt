package com.qualanex.runfish

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.qualanex.runfish.base.BaseViewModel
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The three requests share one flow and differ only in the default request; release has none, so
 * it needs a requestCallBack on RequestLaunch.
 */
class MainViewModel : BaseViewModel() {

    /**
     * 请求最新数据
     * @param requestLoadingStatus () -> ViewLoadingStatus 页面加载状态
     * @param errorStatus ViewErrorStatus 错误状态
     * @param provider BasicResultProvider 出错时回传的数据
     * @param data MutableLiveData<BasicResultProvider> 数据回调
     * @param defaultCallBack 默认请求逻辑
     * @param launch RequestLaunch NetCallback回调
     */
    fun fetchPopup(requestLoadingStatus: () -> ViewLoadingStatus = { ViewLoadingStatus.LOADING_NO },
               errorStatus: ViewErrorStatus,
               provider: BasicResultProvider,
               data : MutableLiveData<BasicResultProvider>,
               defaultCallBack: (suspend CoroutineScope.() -> BasicResultProvider?)? = { getApiService().getPopup() },
               launch : RequestLaunch.() -> Unit) {
        // The RequestLaunch is built once, before launching, so the handler and the coroutine
        // invoke the same callbacks.
        val requestLaunchBean = RequestLaunch().apply(launch)
        // A thrown request, a null response and a non-success code all end here. The error bean is
        // tagged with errorStatus, stored on provider, and provider, not a response, is posted to
        // data. onCompleteCallBack runs only on success.
        val exceptionHandler = CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunchBean.onErrorCallBack?.invoke(e, bean)
            data.value = provider
        }
        viewModelScope.launch(exceptionHandler) {
            // the request set on RequestLaunch takes precedence over the default one
            val response = if(requestLaunchBean.requestCallBack == null){
                // With defaultCallBack null and no requestCallBack, response is null and the elvis
                // below throws ServerException 100800.
                defaultCallBack?.invoke(this)
            }else{
                requestLaunchBean.requestCallBack?.invoke(this)
            } ?: throw NetExceptionHandle.ServerException(100800, "请求异常")

            // Only codes listed in the net config's successCode count as success. Any other code
            // is rethrown with the server's own code and msg, so the error path shows them.
            if(!BaseApplication.getInstance().getNetConfig().successCode.contains(response.code)){
                throw NetExceptionHandle.ServerException(response.code,response.msg)
            }
            // This marks the status on provider's existing msgBean, while data receives the
            // response itself.
            provider.msgBean.status = ViewStatus.SUCCESS
            // viewModelScope runs on the main dispatcher, so setting value directly is allowed
            // here. data is set before onSuccessCallBack, so observers already hold the response
            // when the callback runs.
            data.value = response
            requestLaunchBean.onSuccessCallBack?.invoke(response)
            requestLaunchBean.onCompleteCallBack?.invoke()
        }
    }
/**
     * 请求最新数据
     * @param requestLoadingStatus () -> ViewLoadingStatus 页面加载状态
     * @param errorStatus ViewErrorStatus 错误状态
     * @param provider BasicResultProvider 出错时回传的数据
     * @param data MutableLiveData<BasicResultProvider> 数据回调
     * @param defaultCallBack 默认请求逻辑
     * @param launch RequestLaunch NetCallback回调
     */
    fun update(requestLoadingStatus: () -> ViewLoadingStatus = { ViewLoadingStatus.LOADING_NO },
               errorStatus: ViewErrorStatus,
               provider: BasicResultProvider,
               data : MutableLiveData<BasicResultProvider>,
               defaultCallBack: (suspend CoroutineScope.() -> BasicResultProvider?)? = { getApiService().checkUpdate() },
               launch : RequestLaunch.() -> Unit) {
        val requestLaunchBean = RequestLaunch().apply(launch)
        val exceptionHandler = CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunchBean.onErrorCallBack?.invoke(e, bean)
            data.value = provider
        }
        viewModelScope.launch(exceptionHandler) {
            // the request set on RequestLaunch takes precedence over the default one
            val response = if(requestLaunchBean.requestCallBack == null){
                defaultCallBack?.invoke(this)
            }else{
                requestLaunchBean.requestCallBack?.invoke(this)
            } ?: throw NetExceptionHandle.ServerException(100800, "请求异常")

            if(!BaseApplication.getInstance().getNetConfig().successCode.contains(response.code)){
                throw NetExceptionHandle.ServerException(response.code,response.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            data.value = response
            requestLaunchBean.onSuccessCallBack?.invoke(response)
            requestLaunchBean.onCompleteCallBack?.invoke()
        }
    }

/**
     * 请求最新数据
     * @param errorStatus ViewErrorStatus 错误状态
     * @param provider BasicResultProvider 出错时回传的数据
     * @param data MutableLiveData<BasicResultProvider> 数据回调
     * @param defaultCallBack 默认请求逻辑
     * @param launch RequestLaunch NetCallback回调
     */
    fun release(errorStatus: ViewErrorStatus,
               provider: BasicResultProvider,
               data : MutableLiveData<BasicResultProvider>,
               defaultCallBack: (suspend CoroutineScope.() -> BasicResultProvider?)? = null,
               launch : RequestLaunch.() -> Unit) {
        // The default request is null here, so the launch block must set requestCallBack.
        // Otherwise the call always fails with code 100800.
        val requestLaunchBean = RequestLaunch().apply(launch)
        val exceptionHandler = CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunchBean.onErrorCallBack?.invoke(e, bean)
            data.value = provider
        }
        viewModelScope.launch(exceptionHandler) {
            // the request set on RequestLaunch takes precedence over the default one
            val response = if(requestLaunchBean.requestCallBack == null){
                defaultCallBack?.invoke(this)
            }else{
                requestLaunchBean.requestCallBack?.invoke(this)
            } ?: throw NetExceptionHandle.ServerException(100800, "请求异常")

            if(!BaseApplication.getInstance().getNetConfig().successCode.contains(response.code)){
                throw NetExceptionHandle.ServerException(response.code,response.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            data.value = response
            requestLaunchBean.onSuccessCallBack?.invoke(response)
            requestLaunchBean.onCompleteCallBack?.invoke()
        }
    }
}
