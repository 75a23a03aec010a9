/*
 * Executes a request block and reports the outcome. The response comes from the launch's
 * requestCallBack or, when that is null, from the passed block. A null response or a non-success
 * code becomes a thrown ServerException, and then nothing is published here. Otherwise the
 * provider's status becomes SUCCESS, the response is set on the LiveData, and the success and
 * complete callbacks follow.
 */
package com.qualanex.runfish.address.vm

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlinx.coroutines.CoroutineScope

class RequestCoroutine(private val launch: RequestLaunch<BasicResultProvider<*>>,
                       private val provider: BasicResultProvider<*>,
                       private val data: MutableLiveData<BasicResultProvider<*>>,
                       private val scope: CoroutineScope,
                       private val callback: (suspend CoroutineScope.() -> Any?)?,
                       private val model: AddressCompleteViewModel
) {
    suspend operator fun invoke(requestScope: CoroutineScope) {
        // The launch's own request callback takes precedence over the passed block
        val response =
                (if (launch.requestCallBack == null) callback?.invoke(requestScope) as BasicResultProvider<*>?
                else launch.requestCallBack?.invoke(requestScope)) ?: throw NetExceptionHandle.ServerException(100800,
                        "请求异常")

        // The response code must appear in the app's configured successCode collection. For
        // example, code 500 with msg "x" is rethrown as ServerException(500, "x").
        if (!BaseApplication.getInstance().getNetConfig().successCode.contains(response.code)) throw NetExceptionHandle.ServerException(response.code
                , response.msg)

        provider.msgBean.status = ViewStatus.SUCCESS
        // The LiveData receives the response itself, not provider; provider only has its status
        // updated.
        data.value = response
        launch.onSuccessCallBack?.invoke(response)
        launch.onCompleteCallBack?.invoke()
    }
}
