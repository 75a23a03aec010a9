/*
 * Uploads the file at a path as a multipart body and reports loading, failure and success through
 * one NetLiveData. upload configures a RequestLaunch, reads its status callbacks with fallback
 * defaults, posts a placeholder NetResult carrying loading state, then runs the request in
 * viewModelScope. A missing request callback, a thrown exception or a non-success result code all
 * reach the CoroutineExceptionHandler, which replaces the placeholder's msgBean with an error bean
 * and posts it again.
 */
package com.qualanex.runfish.base.common.vm

import androidx.lifecycle.viewModelScope
import com.qualanex.runfish.base.BaseViewModel
import com.qualanex.runfish.base.net.NetLiveData
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.Upload
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.file.toMultipartBody
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class UploadViewModel : BaseViewModel() {
    val uploadLiveData = NetLiveData<Upload>()
    fun upload(path: String) {
        val liveData = uploadLiveData
        val request = RequestLaunch<NetResult<Upload>>()
        request.loadingStatus {
            ViewLoadingStatus.LOADING_DIALOG
        }
        request.requestApi {
            netService.uploadFile(path.toMultipartBody())
        }
        // These values are read once, before launch, so the handler below uses what the callbacks
        // returned at this point.
        val errorStatus = request.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = request.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = request.loadingDesCallBack?.invoke() ?: "\u52a0\u8f7d\u4e2d..."

        // Placeholder result that carries loading and error state to observers
        val constructor = NetResult::class.java.getDeclaredConstructor()
        // Needed so the no-argument constructor can be called even when it is not public.
        constructor.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        val provider = constructor.newInstance() as NetResult<Upload>
        // With LOADING_NO, observers receive nothing until success or error.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        request.onStartCallBack?.invoke()

        val handler = CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            request.onErrorCallBack?.invoke(e, bean)
            liveData.value = provider
        }
        viewModelScope.launch(handler) {
            val result = request.requestCallBack?.invoke(this)
                ?: throw NetExceptionHandle.ServerException(100800, "\u8bf7\u6c42\u5f02\u5e38")
            // Result codes not listed in successCode are turned into exceptions, so the handler
            // reports them like network failures.
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            request.onSuccessCallBack?.invoke(result)
            // Runs only on the success path; the error handler does not call onCompleteCallBack.
            request.onCompleteCallBack?.invoke()
        }
    }
}
