/*
 * Screen for publishing an order in which a buy address is either picked or left as "near the
 * delivery point", priced through the server and two input dialogs. Start-up reads the goods type,
 * loads coupons and fetches an initial price. Address rows open picker screens, and
 * onActivityResult routes each result by request code into the shared pickupAddress,
 * deliveryAddress, followUser, locating and needAddressCheck state. That state drives route
 * planning and publishOrderViewModel.reqPreOrder. The enabled flag of specifyBuyTv marks the
 * current buy mode and is read by the address click handlers, so bindListeners must set it before
 * any row is tapped.
 */
package com.qualanex.runfish.publishorder.ui

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.qualanex.runfish.R
import com.qualanex.runfish.address.ui.MaiAddressActivity
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.publishorder.vm.VMCoupon
import com.qualanex.runfish.image.AppUtils2 as AppUtils
import com.qualanex.runfish.widget.dialog.HelpBuyPreCostDialog
import com.qualanex.runfish.widget.dialog.InputValidator
import com.qualanex.runfish.widget.dialog.TipInputCostDialog
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import com.tencent.map.geolocation.TencentLocation
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HelpMaiNewActivity : HelpBaseActivity() {

    /**
     * Read only by the entry log in bindListeners.
     */
    private val className2 = HelpMaiNewActivity::class.java.name
    private val couponViewModel2: VMCoupon by viewModels()
    /**
     * Both dialogs are created with the activity; setupDialogs gives them titles and callbacks,
     * and the price and tip rows show them.
     */
    private val preCostDialog = HelpBuyPreCostDialog()
    private val tipCostDialog = TipInputCostDialog()

    /**
     * Empty interface; bindListeners stores an anonymous instance of it in actionListener.
     */
    interface ActivityTag {
    }

    var actionListener: ActivityTag? = null

    /**
     * Fixed order state of 3; getAddressType turns it into address type 6 for request code 1, and
     * onActivityResult branches on it.
     */
    override fun getOrderState(): Int = 3

    override fun getLayoutId(): Int = R.layout.activity_help_mai_new

    override fun observeData() {
        super.observeData()
        // Subscribes to the coupon result that loadInitialData requests through couponViewModel2.
        couponViewModel2.couponLiveData.observeResult(onSuccess = {
            it.data
        })
    }

    override fun loadInitialData() {
        super.loadInitialData()
        // The extra arrives as a string; a non-empty value is parsed with toInt, which throws
        // NumberFormatException on non-numeric text, and only values above zero overwrite
        // reqPreOrder.goodsType, so "0" leaves the existing type.
        val selectedType = intent.getStringExtra("goodsType")
        Log.d("order_tag", "HelpMaiNewActivity 选择的任务类型 $selectedType")
        if (!TextUtils.isEmpty(selectedType)) {
            val goodsType = selectedType!!.toInt()
            if (goodsType > 0) {
                publishOrderViewModel.reqPreOrder.goodsType = goodsType
            }
        }
        couponViewModel2.loadCoupons("", "0", "2")
        requestInitPrice()
    }

    // Requests the initial price without a loading dialog and shows it in initPriceTv
    private fun requestInitPrice() {
        // A new LiveData is made on each call, so it starts with no observers and observeLiveData
        // always attaches one here.
        val liveData = MutableLiveData<BasicResultProvider<*>>()
        // Fallback request used only when requestLaunch.requestCallBack is null; because it is
        // null too, that case yields a null result and the 100800 error path.
        val requestBlock: (suspend CoroutineScope.() -> NetResult<Any?>)? = null
        if (!liveData.hasActiveObservers()) {
            observeLiveData(liveData)
        }
        val requestLaunch = RequestLaunch<NetResult<Any?>>()
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
        requestLaunch.requestApi { netApi.getInitialMoney() }
        requestLaunch.onSuccess {
            findViewById<TextView>(R.id.initPriceTv).text = data.toString()
        }
        // Each setting falls back when its callback is unset: toast errors, a loading dialog and a
        // default loading text.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."

        // The result holder is created through its private no-arg constructor
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        // This one provider carries the loading state and, on failure, is given the error bean and
        // posted again by the exception handler.
        val provider: BasicResultProvider<*> = constructor.newInstance()
        // With LOADING_NO from the callback, no loading state is posted before the request.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()

        // Catches everything thrown in the launched block, including both ServerExceptions below;
        // the error status decides how the observer shows it, and onComplete is not called on this
        // path.
        val exceptionHandler = CoroutineExceptionHandler { _, e ->
            val msgBean = e.toErrorBean()
            msgBean.status = errorStatus.viewStatus
            provider.msgBean = msgBean
            LogUtils.d("exceotion", e.message ?: msgBean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, msgBean)
            liveData.value = provider
        }
        // Runs in lifecycleScope, so the request is cancelled when the activity's lifecycle is
        // destroyed.
        lifecycleScope.launch(exceptionHandler) {
            val result = if (requestLaunch.requestCallBack == null) {
                requestBlock?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            if (result == null) {
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            // The response code must appear in the configured successCode collection; any other
            // code is thrown with the server's own code and message and ends in the exception
            // handler.
            if (!BaseApplication.getInstance().getNetConfig().successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            // Success order: mark the status, post the result, then onSuccess, then onComplete.
            result.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }


    /**
     * Codes 1 and 2 come from startUsualAddress and code 9 from startSongQuAddress.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.d("order_tag", "HelpMaiNewActivity onActivityResult requestCode = ${requestCode} resultCode = ${resultCode}")

        // Pickup result: acts only when pickupAddress is set; the coupon is cleared, and the route
        // is replanned only while locating and followUser both hold, with needAddressCheck set
        // just when flAddressBuy is selected.
        if (requestCode == 1) {
            if (pickupAddress != null) {
                clearCoupon()
                if (locating && followUser) {
                    val layout: FrameLayout = findViewById(R.id.flAddressBuy)
                    if (layout.isSelected()) {
                        needAddressCheck = true
                    }
                    planRoute()
                }
            }
        }

        // Delivery result: the end marker is redrawn; needAddressCheck is set if flAddressNearby
        // is selected or if locating and followUser hold, and only the latter replans the route.
        if (requestCode == 2) {
            if (deliveryAddress != null) {
                drawEndMarker()
                val layout: FrameLayout = findViewById(R.id.flAddressNearby)
                if (layout.isSelected()) {
                    needAddressCheck = true
                }
                if (locating && followUser) {
                    needAddressCheck = true
                    planRoute()
                }
            }
        }

        if (requestCode == 9) {
            // A missing Intent or missing "Bean" extra returns here and leaves every field
            // unchanged.
            val bean = data?.getParcelableExtra<AddressBean>("Bean") ?: return
            deliveryAddress = bean
            followUser = true
            val place = deliveryAddress!!.place
            val phone = deliveryAddress!!.phone
            val address = deliveryAddress!!.address
            Log.d("order_tag", "addressEnd place = $place, phone = $phone, address = $address")

            val receiveAddress = deliveryAddress
            if (receiveAddress != null) {
                isCouponEnabled = true
                isUsualSelectionEnabled = true
                endPoint = LatLng(receiveAddress!!.lat.toDouble(), receiveAddress!!.lng.toDouble())
                findViewById<TextView>(R.id.tvAddressEnd).apply {
                    text = receiveAddress!!.place
                    visibility = View.VISIBLE
                }
                // getOrderState() returns 3 in this class, so the contact phone is always shown.
                // The pre-order is requested only once followUser holds.
                if (3 == getOrderState()) {
                    findViewById<TextView>(R.id.tvContactEnd).text = receiveAddress!!.phone.toString()
                }
                clearCoupon()
                publishOrderViewModel.reqPreOrder.receivingId = receiveAddress!!.id

                val specifyBuyTv: TextView = findViewById(R.id.specifyBuyTv)
                // In nearby mode specifyBuyTv is disabled, and the pre-order then carries
                // deliverId 0.
                if (specifyBuyTv.isEnabled == false) {
                    publishOrderViewModel.reqPreOrder.deliverId = 0
                }

                // followUser was set true at the start of this branch.
                if (3 == getOrderState()) {
                    if (followUser) {
                        publishOrderViewModel.submitPreOrder(activityId = promoActivityId)
                    }
                } else {
                    publishOrderViewModel.submitPreOrder(activityId = promoActivityId)
                }
            }
        }
    }

    override fun bindListeners() {
        super.bindListeners()
        // Before any address is chosen, the end point and its label default to the locally stored
        // location.
        val localLocationBean = AppUtils.getLocalLocation()
        endPoint = LatLng(localLocationBean.location.latitude, localLocationBean.location.longitude)
        findViewById<TextView>(R.id.tvAddressEnd).text = localLocationBean.address
        actionListener = object : ActivityTag {}

        Log.e("Pty_Activity", "activity enter ==> ${className2}")

        findViewById<LinearLayoutCompat>(R.id.llPrice).setOnClickListener { _: View? ->
            preCostDialog.show(supportFragmentManager, preCostDialog.javaClass.name)
        }
        findViewById<LinearLayoutCompat>(R.id.llTip).setOnClickListener { _: View? ->
            tipCostDialog.show(supportFragmentManager, tipCostDialog.javaClass.name)
        }
        // Opens in specify mode: specifyBuyTv enabled, nearbyBuyTv disabled.
        findViewById<TextView>(R.id.specifyBuyTv).isEnabled = true
        findViewById<TextView>(R.id.nearbyBuyTv).isEnabled = false
        findViewById<FrameLayout>(R.id.flAddressBuy).setOnClickListener {
            val specifyBuyTv: TextView = findViewById<TextView>(R.id.specifyBuyTv)
            specifyBuyTv.isEnabled = true
            val nearbyBuyTv: TextView = findViewById<TextView>(R.id.nearbyBuyTv)
            nearbyBuyTv.isEnabled = false
            clearCoupon()
            if (locating && followUser) {
                needAddressCheck = true
                planRoute()
            } else {
                showTaskTypeChooser()
            }

            // Shows the pickup place or a placeholder prompt; deliverId follows pickupAddress and
            // is null when none is chosen.
            findViewById<TextView>(R.id.tvContactStart).text = if (pickupAddress == null) "请选择购买地址" else pickupAddress?.place
            publishOrderViewModel.reqPreOrder.deliverId = pickupAddress?.id
        }
        findViewById<FrameLayout>(R.id.flAddressNearby).setOnClickListener {
            findViewById<TextView>(R.id.specifyBuyTv).isEnabled = false
            findViewById<TextView>(R.id.nearbyBuyTv).isEnabled = true
            // Nearby mode clears every map overlay and redraws only the end marker; deliverId
            // becomes null.
            tencentMap.clearAllOverlays()
            drawEndMarker()
            val tvContactStart: TextView = findViewById(R.id.tvContactStart)
            tvContactStart.text = "收货地点附近2-3km范围内购买"

            if (followUser) {
                needAddressCheck = true
            } else {
                showTaskTypeChooser()
            }
            publishOrderViewModel.reqPreOrder.deliverId = null
        }

        launchAddressListeners()
    }


/**
 * The start row opens the usual-address picker with code 1 only in specify mode; the end row opens
 * it with code 2 in specify mode, otherwise HelpPaiAddressActivity with code 9.
 */
private fun launchAddressListeners() {
    findViewById<LinearLayout>(R.id.addressStartLl).setOnClickListener { view: View? ->
        val specifyBuyTv: TextView = findViewById(R.id.specifyBuyTv)
        if (specifyBuyTv.isEnabled) {
            startUsualAddress(1)
        }
    }
    findViewById<LinearLayoutCompat>(R.id.addressEndLl).setOnClickListener { view: View? ->
        val specifyBuyTv: TextView = findViewById(R.id.specifyBuyTv)
        if (specifyBuyTv.isEnabled) {
            startUsualAddress(2)
        } else {
            startSongQuAddress()
        }
    }

    // llAddressStart is called directly and llAddressEnd through a safe call, so only the latter
    // may be null.
    llAddressStart.setClickable(false)
    llAddressEnd?.setClickable(false)
}


/**
 * Passes type 6 and the current contact phone, or an empty string when tvContactEnd is blank; the
 * result returns under request code 9.
 */
private fun startSongQuAddress() {
    val intent: Intent = Intent(this, HelpPaiAddressActivity::class.java)
    intent.putExtra("Type", 6)
    val phone: String = findViewById<TextView>(R.id.tvContactEnd).text.toString()
    if (!TextUtils.isEmpty(phone)) intent.putExtra("phone", phone) else intent.putExtra(
        "phone",
        ""
    )
    startActivityForResult(intent, 9)
}


/**
 * Does nothing unless checkLogin returns true; both current addresses travel to the picker when
 * set.
 */
private fun startUsualAddress(requestCode: Int) {
    if (AppUtils.checkLogin() == true) {
        val intent: Intent = Intent(this, MaiAddressActivity::class.java)
        intent.putExtra("request_code", requestCode)
        if (pickupAddress != null) {
            intent.putExtra("qu_bean", pickupAddress)
        }
        if (deliveryAddress != null) {
            intent.putExtra("shou_bean", deliveryAddress)
        }
        intent.putExtra("Type", getAddressType(requestCode))
        startActivityForResult(intent, requestCode)
    }
}

/**
 * Example: request code 1 with order state 3 gives 6; an unlisted state gives -1; any request code
 * other than 1 gives 4.
 */
private fun getAddressType(requestCode: Int): Int {
    if (requestCode == 1) {
        if (2 == getOrderState()) {
            return 3
        } else if (1 == getOrderState()) {
            return 5
        } else if (3 == getOrderState()) {
            return 6
        } else if (4 == getOrderState()) {
            return 7
        } else if (5 == getOrderState()) {
            return 8
        }
        return -1
    }

    return 4
}


override fun setupDialogs() {
    super.setupDialogs()
    preCostDialog.setData("预付款商品", "请输入金额（元）", object : InputValidator {
        override fun reset() {
            findViewById<TextView>(R.id.tvPrice).setText(preCostDialog.getInputText())

            // Non-numeric input still shows in tvPrice, but the return leaves good_price unchanged
            // and skips the resubmit; "12.5" sets 12.5 and requests the pre-order again.
            publishOrderViewModel.reqPreOrder.good_price = preCostDialog.getInputText().toDoubleOrNull() ?: return
            publishOrderViewModel.submitPreOrder()
        }

        override fun validate(input: String): InputValidator.ValidationResult? {
            // Returning null here applies no validation result to the input.
            return null
        }

    });

    tipCostDialog.setup("小费", "请输入小费金额（元）", object : InputValidator {
        override fun reset() {
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                InputMethodManager.SHOW_IMPLICIT,
                0
            )
            Log.d("order_tag", "输入小费了")
            // A tip of "0" blanks tvTip, clears the pre-order's service fee and requests the price
            // again.
            if (tipCostDialog.getInputText() == "0") {
                findViewById<TextView>(R.id.tvTip).setText("")
                publishOrderViewModel.reqPreOrder.service_fee = 0.0
                publishOrderViewModel.submitPreOrder()
            } else {
                findViewById<TextView>(R.id.tvTip).setText(tipCostDialog.getInputText())

                // As with the price, text that does not parse still shows in tvTip but leaves
                // service_fee unchanged and skips the resubmit.
                publishOrderViewModel.reqPreOrder.service_fee = tipCostDialog.getInputText().toDoubleOrNull() ?: return
                publishOrderViewModel.submitPreOrder()
            }

        }

        override fun validate(input: String): InputValidator.ValidationResult? {
            return null
        }
    })

}


/**
 * Location and status updates from the Tencent location callbacks are received and ignored here.
 */
override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {

}

override fun onStatusUpdate(name: String?, status: Int, desc: String?) {

}


}
