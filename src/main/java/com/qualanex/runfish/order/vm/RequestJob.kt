/*
 * Runs one request inside a coroutine scope and publishes a successful result. The launch's own
 * request callback takes priority over the constructor's callback. A missing result, or a code
 * outside the app's success codes, is thrown as a ServerException for the caller to handle. On
 * success, the status is set, then the LiveData, then the success and complete callbacks run.
 */
package com.qualanex.runfish.order.vm

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class RequestJob(
    private val launch: RequestLaunch<BasicResultProvider<*>>,
    private val resultProvider: BasicResultProvider<*>,
    private val data: MutableLiveData<BasicResultProvider<*>>,
    private val coroutineScope: CoroutineScope,
    private val requestCallBack: (suspend CoroutineScope.() -> BasicResultProvider<*>)?,
    private val vmOrderManager: VMOrderManager,
    private val imageList: List<String>,
    private val targetList: Ref.ObjectRef<String>,
) {
    suspend fun CoroutineScope.execute() {

        // When both callbacks are null, or the chosen one yields null, the elvis throws
        // ServerException code 100800.
        val result = launch.requestCallBack.let {
            if (it == null) {
                requestCallBack?.invoke(this)
            } else {
                it.invoke(this)
            }
        } ?: throw NetExceptionHandle.ServerException(
            code = 100800,
            msg = "请求异常"
        )

        // For example, a result code absent from successCode is rethrown with the result's own
        // code and msg, so none of the success steps below run.
        if (!BaseApplication.getInstance().getAppConfig().successCode.contains(result.code)) {
            throw NetExceptionHandle.ServerException(
                code = result.code,
                msg = result.msg
            )
        }
        // This marks the shared provider's msgBean, while the LiveData receives the request's
        // result object rather than resultProvider.
        resultProvider.msgBean.status = ViewStatus.SUCCESS
        data.value = result
        launch.onSuccessCallBack?.invoke(result)
        launch.onCompleteCallBack?.invoke()
    }

}
