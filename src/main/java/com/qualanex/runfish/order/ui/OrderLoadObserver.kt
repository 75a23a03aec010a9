/*
 * Reloads order details each time the observed string changes, ignoring the new value and reading
 * the activity's orderNo instead. Each load builds a fresh LiveData and hands it to the activity
 * to observe. It configures a RequestLaunch whose API call fetches the detail and whose success
 * step binds the start and end addresses. The request runs in the activity's lifecycle scope, and
 * any failure is turned into an error message posted to the same LiveData.
 */
package com.qualanex.runfish.order.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.OrderListBean
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OrderLoadObserver(private val activity: OrderDetailRunning2Activity) : Observer<String> {
    override fun onChanged(orderNo: String?) {
        loadOrderDetailFor(activity)
    }

    private fun loadOrderDetailFor(activity: OrderDetailRunning2Activity) {
        val liveData = MutableLiveData<NetResult<OrderListBean>>()
        val defaultRequest: (suspend CoroutineScope.() -> NetResult<OrderListBean>?)? = null
        // The LiveData is created just above, so it has no observers yet and the activity is
        // always attached to it.
        if (!liveData.hasActiveObservers()) {
            activity.observeLiveData(liveData)
        }
        val scope = activity.lifecycleScope
        val requestLaunch = RequestLaunch<NetResult<OrderListBean>>()
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
        requestLaunch.requestApi { activity.getOrderManager().netService.orderDetail(activity.orderNo!!) }
        requestLaunch.onSuccess {
            activity.bindStartAddress(data!!)
            activity.bindEndAddress(data!!)
        }
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // The placeholder NetResult is built through its no-argument constructor, made accessible
        // first, and carries loading or error status in its msgBean.
        val declaredConstructor = NetResult::class.java.getDeclaredConstructor()
        declaredConstructor.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        val provider = declaredConstructor.newInstance() as NetResult<OrderListBean>
        // A placeholder is posted only when some loading indicator is wanted, so LOADING_NO shows
        // nothing before the request ends.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()

        // Request failures are reported through the same LiveData as the result
        val handler = CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, bean)
            liveData.value = provider
        }

        scope.launch(handler) {
            // Without a requestCallBack, the null defaultRequest yields a null result, which is
            // thrown as a server exception.
            val result = if (requestLaunch.requestCallBack == null) {
                defaultRequest?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            if (result == null) {
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            // A code missing from the configured success codes is thrown too, so the handler
            // reports it like any other failure.
            if (!BaseApplication.getInstance().getNetConfig().successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            // The placeholder is marked SUCCESS, but the LiveData receives the real result object
            // rather than the placeholder.
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }
}
