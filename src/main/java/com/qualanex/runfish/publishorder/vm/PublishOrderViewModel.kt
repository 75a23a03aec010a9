/*
 * Sends a pre-order request built from the shared reqPreOrder and reports its progress and outcome
 * through preOrderLiveData. A RequestLaunch object gathers the status settings and the API call,
 * and submitPreOrder then reads those callbacks back and drives the request itself inside
 * viewModelScope. One NetResult instance, created by reflection, carries the loading and error
 * states, while a successful call posts the server's own result instead. Callers are expected to
 * fill the reqPreOrder fields before calling submitPreOrder, because the request reads them from
 * there.
 */
package com.qualanex.runfish.publishorder.vm

import android.util.Log
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.qualanex.runfish.base.BaseViewModel
import com.qualanex.runfish.base.net.NetLiveData
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.ReqPreOrder
import com.qualanex.runfish.bean.ResPreOrder
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class PublishOrderViewModel : BaseViewModel() {
    private val tag = PublishOrderViewModel::class.java.name
    val pickupAddress = ObservableField<AddressBean>()
    val deliveryAddress = ObservableField<AddressBean>()
    val preOrderLiveData = NetLiveData<ResPreOrder>()
    val reqPreOrder: ReqPreOrder = ReqPreOrder()


    companion object {
        // These are the values written into reqPreOrder.order; "0" is used when no order type is
        // passed.
        val defaultOrderType = "0"
        val secondOrderType = "1"
    }

    /**
     * While this is true, every submit clears starttime to null before sending; set it to false to
     * keep a chosen start time.
     */
    var resetStarttime = true


    /**
     * orderType 默认为 defaultOrderType
     * activityId 默认可不传
     */
    fun submitPreOrder(orderType: String = defaultOrderType, activityId: String = "") {
        LogUtils.d("activityiD", activityId)
        reqPreOrder.order = orderType
        if (resetStarttime) {
            reqPreOrder.starttime = null
        }
        Log.e(tag, "setViews: $reqPreOrder")
        val loadingStatus = ViewLoadingStatus.LOADING_NO
        val errorStatus = ViewErrorStatus.ERROR_TOAST
        val liveData: MutableLiveData<NetResult<ResPreOrder>> = preOrderLiveData
        val launchRequest = RequestLaunch<NetResult<ResPreOrder>>()
        launchRequest.loadingStatus { loadingStatus }
        launchRequest.errorStatus { errorStatus }
        launchRequest.requestApi {
            netService.createOrder(
                this@PublishOrderViewModel.reqPreOrder.type,
                this@PublishOrderViewModel.reqPreOrder.deliverId,
                this@PublishOrderViewModel.reqPreOrder.receivingId,
                this@PublishOrderViewModel.reqPreOrder.goodsType,
                this@PublishOrderViewModel.reqPreOrder.service_fee,
                this@PublishOrderViewModel.reqPreOrder.good_price,
                this@PublishOrderViewModel.reqPreOrder.spend_time,
                this@PublishOrderViewModel.reqPreOrder.starttime,
                this@PublishOrderViewModel.reqPreOrder.couponId,
                this@PublishOrderViewModel.reqPreOrder.remark,
                this@PublishOrderViewModel.reqPreOrder.order, activityId
            )
        }
        // Error and loading status were both set just above, so these resolve to ERROR_TOAST and
        // LOADING_NO; each fallback applies only when its callback is unset.
        val errorViewStatus = launchRequest.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingViewStatus = launchRequest.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingMsg = launchRequest.loadingDesCallBack?.invoke() ?: "加载中..."
        // 通过无参构造创建结果对象，用于回传加载与错误状态
        val clz = NetResult::class.java
        val mCreate = clz.getDeclaredConstructor()
        mCreate.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        val provider = mCreate.newInstance() as NetResult<ResPreOrder>
        // With LOADING_NO, nothing is posted before the request, so observers see no loading
        // state.
        if (loadingViewStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingViewStatus.viewStatus
            provider.msgBean.loadingMsg = loadingMsg
            liveData.value = provider
        }
        launchRequest.onStartCallBack?.invoke()
        // Any exception thrown in the block, including the non-success code check below, becomes
        // an error bean with the chosen error status. That bean is stored on provider and posted,
        // and the success and complete callbacks are skipped.
        viewModelScope.launch(CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorViewStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            launchRequest.onErrorCallBack?.invoke(e, bean)
            liveData.value = provider
        }) {
            // If no requestApi lambda was registered, the request fails with server exception code
            // 100800.
            val result = launchRequest.requestCallBack?.invoke(this)
                ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
            // A result whose code is not in the app's configured success codes is treated as a
            // failure, carrying the server's own code and message.
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            // Only provider's status is marked SUCCESS; the value posted to observers is the
            // server result itself.
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            launchRequest.onSuccessCallBack?.invoke(result)
            launchRequest.onCompleteCallBack?.invoke()
        }
    }
}
