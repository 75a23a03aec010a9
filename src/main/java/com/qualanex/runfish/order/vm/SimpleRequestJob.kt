/*
 * Performs a single request in the given scope and reports success through LiveData and the
 * launch's callbacks. The request comes from launch.requestCallBack if set, otherwise from the
 * constructor's requestCallBack. Failures are thrown as ServerException instead of being reported
 * here.
 */
package com.qualanex.runfish.order.vm

import androidx.lifecycle.MutableLiveData
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlinx.coroutines.CoroutineScope

class SimpleRequestJob(
    private val launch: RequestLaunch<BasicResultProvider<*>>,
    private val resultProvider: BasicResultProvider<*>,
    private val data: MutableLiveData<BasicResultProvider<*>>,
    private val coroutineScope: CoroutineScope,
    private val requestCallBack: (suspend CoroutineScope.() -> BasicResultProvider<*>)?,
    private val vmOrderManager: VMOrderManager
) {
    suspend fun CoroutineScope.execute() {
        // A null result from either path, or no callback at all, becomes error code 100800.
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

        // Only codes listed in the app config's successCode pass; any other code aborts with the
        // server's code and msg.
        if (!BaseApplication.getInstance().getAppConfig().successCode.contains(result.code)) {
            throw NetExceptionHandle.ServerException(
                code = result.code,
                msg = result.msg
            )
        }
        resultProvider.msgBean.status = ViewStatus.SUCCESS
        data.value = result
        launch.onSuccessCallBack?.invoke(result)
        // The complete callback fires only on this success path; it is not reached after any of
        // the throws above.
        launch.onCompleteCallBack?.invoke()
    }
}
