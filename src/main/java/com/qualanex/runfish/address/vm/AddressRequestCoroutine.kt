/*
 * Runs one request in the supplied scope and publishes a successful result. A missing response, or
 * one whose code is not among the configured success codes, is thrown as a ServerException and
 * leaves data untouched. On success the shared provider is marked SUCCESS, the response goes to
 * the LiveData, and the success and complete callbacks run in that order.
 */
package com.qualanex.runfish.address.vm

import androidx.lifecycle.MutableLiveData
import com.qualanex.runfish.bean.AddressBean
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlinx.coroutines.CoroutineScope

class AddressRequestCoroutine(private val launch: RequestLaunch<BasicResultProvider<*>>,
                              private val provider: BasicResultProvider<*>,
                              private val data: MutableLiveData<BasicResultProvider<*>>,
                              private val scope: CoroutineScope,
                              private val callback: (suspend CoroutineScope.() -> Any?)?,
                              private val model: AddressCompleteViewModel,
                              private val bean: AddressBean
) {
    /**
     * If neither callback exists, the null result falls to the fixed ServerException with code
     * 100800. If the block returns a non-null value that is not a BasicResultProvider, the cast
     * throws ClassCastException instead.
     */
    suspend operator fun invoke(requestScope: CoroutineScope) {
        // The launch's own request callback takes precedence over the passed block
        val response =
                (if (launch.requestCallBack == null) callback?.invoke(requestScope) as BasicResultProvider<*>?
                else launch.requestCallBack?.invoke(requestScope)) ?: throw NetExceptionHandle.ServerException(100800,
                        "请求异常")

        // For example, if successCode held 200 and the response carried code 401,
        // ServerException(401, msg) is thrown here and none of the steps below run.
        if (!BaseApplication.getInstance().getNetConfig().successCode.contains(response.code)) throw NetExceptionHandle.ServerException(response.code
                , response.msg)

        // These lines are reached only when no exception was thrown above, so onCompleteCallBack
        // runs only after a successful response.
        provider.msgBean.status = ViewStatus.SUCCESS
        data.value = response
        launch.onSuccessCallBack?.invoke(response)
        launch.onCompleteCallBack?.invoke()
    }
}
