/*
 * Pays for one order. The OrderNo and OrderMoney extras set the order and the amount, and a
 * user-info request fills the balance label. Tapping a row stores one of three pay types in
 * VMOrderPay.payType, and the pay button calls payByOrderNo. The payResult observer then branches
 * on that type. Balance goes straight to the order detail. WeChat hands its data to WXPayUtils,
 * and the outcome comes back as a String EventBus event. Alipay runs PayTask off the main thread.
 * Each success path ends in navigateToOrderDetail. EventBus registration in initView is paired
 * with unregistration in onDestroy.
 */
package com.qualanex.runfish.publishorder.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import com.alipay.sdk.app.PayTask
import com.qualanex.runfish.MainViewModel
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.bean.PayResult
import com.qualanex.runfish.order.ui.OrderDetailRunningActivity
import com.qualanex.runfish.publishorder.vm.VMOrderPay
import com.qualanex.runfish.wxapi.WXPayUtils
import com.solrebex.toolslibrary.utils.ClickUtils
import com.solrebex.toolslibrary.base.BaseApplication.Companion.getAppContext
import com.solrebex.toolslibrary.utils.toast
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_order_pay.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderPayActivity : BaseActivity() {


    /**
     * Assigned in readIntentExtras before any listener uses it. A missing extra makes the !! there
     * throw.
     */
    private lateinit var orderNo: String
    private lateinit var money: String

    private val mainViewModel by viewModels<MainViewModel>()
    private val vmOrderPay by viewModels<VMOrderPay>()

    override fun getLayoutId() = R.layout.activity_order_pay

    override fun observeData() {
        mainViewModel.userInfoLiveData.observeResult {
            it.data?.let { data ->
                tvBalance.text =
                    "" + data.money + ")"
            }
        }
        // The branch reads payType when the result arrives, not when the pay button was tapped. If
        // the user picks WeChat and then taps Alipay before the response, the Alipay branch runs.
        vmOrderPay.payResult.observeResult {
            when (vmOrderPay.payType) {
                VMOrderPay.PAY_BALANCE -> {
                    navigateToOrderDetail()

                }
                VMOrderPay.PAY_WECHAT -> {
                    // Assumes the response carries data: a null data field throws here and in the
                    // Alipay branch.
                    WXPayUtils.pay(this, "", it.data!!.wechat)
                }
                VMOrderPay.PAY_ALIPAY -> {
                    if (isAlipayInstalled()) {
                        startAlipayPay(it.data!!.alipay)
                    }
                    else {
                        "".toast()
                    }

                }
            }

        }
    }

    /**
     * payV2 blocks, so the Observable runs it on the io scheduler and delivers the result map on
     * the main thread, where the UI can be updated.
     */
    private fun startAlipayPay(payInfo: String) {
        val observable =
            Observable.create<Map<String, String>> { emitter ->
                val payTask =
                    PayTask(this)
                emitter.onNext(payTask.payV2(payInfo, true))
            }
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object :
                    Observer<Map<String, String>> {
                    override fun onSubscribe(
                        d: Disposable
                    ) {
                    }

                    // The map is wrapped in PayResult. Any status other than the one tested below
                    // shows the result text if present, or else a fallback toast.
                    override fun onNext(map: Map<String, String>) {
                        val payResult =
                            PayResult(map)
                        val resultInfo =
                            payResult.result
                        val resultStatus =
                            payResult.resultStatus
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            navigateToOrderDetail()
                        } else {
                            if (!TextUtils.isEmpty(resultInfo)) {
                                showToast(resultInfo)
                            }
                            else {
                                showToast("")
                            }
                        }
                    }

                    // An exception thrown by payV2 inside the create block reaches this method and
                    // is shown as a toast.
                    override fun onError(e: Throwable) {
                        showToast(e.toString())
                    }

                    override fun onComplete() {}
                })
    }

    private fun isAlipayInstalled(): Boolean {
        // resolveActivity returns null when no installed activity handles this alipays URI, so the
        // check is whether any such handler exists.
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName = intent.resolveActivity(getAppContext().packageManager)
        return componentName != null
    }

    /**
     * Shared end of every successful payment. It opens the running-order detail with the order
     * number and Type 2, returns result code 400 to the caller, and finishes so Back does not
     * reopen this screen.
     */
    private fun navigateToOrderDetail() {
        "".toast()
        val intent = Intent(this@OrderPayActivity, OrderDetailRunningActivity::class.java)
        intent.putExtra("OrderNo", orderNo)
        intent.putExtra("Type", 2)
        startActivity(intent)
        setResult(400)
        finish()
    }

    private fun showToast(s: String) {
        s.toast()
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Must run first, because the amount label and the pay click read money and orderNo.
        readIntentExtras()
        initToolbarAndPayOptions()
        // Overrides the hard-coded selection of the balance row with the state that matches the
        // view model's current payType.
        updateSelectionState()
        EventBus.getDefault().register(this)
    }

    /**
     * WeChat outcomes arrive as plain String events on the main thread. Only these three strings
     * act, and any other String posted on the bus is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayEvent(payEvent: String) {
        when (payEvent) {
            "WECHAT_PAY_SUCCESS" -> {
                navigateToOrderDetail()
            }
            "WECHAT_PAY_CANCEL" -> {
                "".toast()
            }
            "WECHAT_PAY_FAILED" -> {
                showToast("")
            }
        }
    }

    private fun initToolbarAndPayOptions() {
        toolbar.elevation = 0f
        toolbar.setNavigationOnClickListener { finish() }
        tvAmount.text = money

        // Provisional; updateSelectionState in initView resets it from payType right after this
        // method returns.
        llBalance.isSelected = true

        llBalance.setOnClickListener {
            vmOrderPay.payType = VMOrderPay.PAY_BALANCE
            updateSelectionState()
        }

        llWechat.setOnClickListener {
            vmOrderPay.payType = VMOrderPay.PAY_WECHAT
            updateSelectionState()
        }

        llAlipay.setOnClickListener {
            vmOrderPay.payType = VMOrderPay.PAY_ALIPAY
            updateSelectionState()
        }

        // The outcome is not handled here. It arrives later through the payResult observer.
        ClickUtils.setOnClickListener(ClickUtils.OnClickListener<View> {
            vmOrderPay.payByOrderNo(orderNo)
        }, tvPay)

    }

    private fun readIntentExtras() {
        // Its reply reaches the userInfoLiveData observer, which writes the balance into
        // tvBalance.
        mainViewModel.requestUserInfo()
        orderNo = intent.getStringExtra("OrderNo")!!
        money = intent.getStringExtra("OrderMoney")!!
    }

    /**
     * Marks the row that matches payType as selected and clears the others. A payType that matches
     * none of the three leaves all rows unselected.
     */
    private fun updateSelectionState() {
        llBalance.isSelected = vmOrderPay.payType == VMOrderPay.PAY_BALANCE
        llWechat.isSelected = vmOrderPay.payType == VMOrderPay.PAY_WECHAT
        llAlipay.isSelected = vmOrderPay.payType == VMOrderPay.PAY_ALIPAY

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
