/*
 * Payment screen for an order: it reads the order number and amount from the launching intent,
 * lets the user pick balance, WeChat or Alipay, and asks VMOrderPay to pay by order number. The
 * chosen method lives only in orderPayViewModel.payType, which the row click listeners,
 * updatePaySelection and the payResult observer all share. When the pay result arrives, balance
 * payment finishes at once, while WeChat and Alipay hand the returned data to their SDKs. WeChat
 * outcomes come back as EventBus string events, so the screen registers in initView and
 * unregisters in onDestroy; the blocking Alipay call runs on an RxJava io thread.
 */
package com.qualanex.runfish.shop

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import com.alipay.sdk.app.PayTask
import com.qualanex.runfish.MainViewModel
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.bean.PayResult
import com.qualanex.runfish.publishorder.vm.VMOrderPay
import com.qualanex.runfish.wxapi.WXPayUtils
import com.solrebex.toolslibrary.utils.ClickUtils
import com.solrebex.toolslibrary.utils.ToolbarUtils
import com.solrebex.toolslibrary.utils.extensions.getAppContext
import com.solrebex.toolslibrary.utils.showToast
import com.solrebex.toolslibrary.utils.showToastExt
import com.xuexiang.xui.utils.StatusBarUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_pay_coupon.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayCouponActivity : BaseActivity() {
    private val mainViewModel by viewModels<MainViewModel>()
    private val orderPayViewModel by viewModels<VMOrderPay>()
    /**
     * Set in initIntentData; orderNo is read when Pay is tapped and money fills the amount label,
     * so both must be assigned before those reads or access throws.
     */
    private lateinit var orderNo: String
    private lateinit var money: String
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.initStatusBarStyle(this, false)
        ToolbarUtils.initToolbar(toolbar)
        toolbar.setBackgroundColor(Color.parseColor(""))
        toolbar.elevation = 0f
        toolbar.setNavigationOnClickListener { finish() }
        tvBarTitle.text = ""
        // Must precede initView(), which reads money for the amount label.
        initIntentData()
        initView()
        updatePaySelection()
        EventBus.getDefault().register(this)
    }

    /**
     * Receives plain strings posted to the EventBus on the main thread; any string outside the
     * three listed is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayEvent(payEvent: String) {
        when (payEvent) {
            "WECHAT_PAY_SUCCESS" -> onPaySuccess()
            "WECHAT_PAY_CANCEL" -> showToast("")
            "WECHAT_PAY_FAILED" -> showError("")
        }
    }

    /**
     * 处理返回的网络数据
     */
    override fun observeData() {
        // Nothing changes when the user info result carries no data.
        mainViewModel.userInfoLiveData.observeResult {
            it.data?.apply {
                tvBalance.text = "$money"
            }
        }
        orderPayViewModel.payResult.observeResult {
            // Branches on the pay type current when the response arrives, so changing the
            // selection after tapping Pay changes how the result is handled.
            when (orderPayViewModel.payType) {
                VMOrderPay.PAY_BALANCE -> onPaySuccess()
                VMOrderPay.PAY_WECHAT -> {
                    WXPayUtils.pay(this, "", it.data!!.wechat)
                }
                VMOrderPay.PAY_ALIPAY -> {
                    // The order string is sent to the Alipay SDK only if some app handles the
                    // alipays scheme; otherwise only a toast is shown.
                    if (isAlipayInstalled()) {
                        payWithAlipay(it.data!!.alipay)
                    } else {
                        showToast("")
                    }
                }
            }
        }
    }

    private fun payWithAlipay(orderInfo: String) {
        // payV2 blocks until the user leaves the Alipay flow, so the task is created on the io
        // scheduler and its result map is delivered on the main thread.
        Observable.create(ObservableOnSubscribe<Map<String, String>> { emitter ->
            val alipay = PayTask(this@PayCouponActivity)
            val result = alipay.payV2(orderInfo, true)
            emitter.onNext(result)
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Map<String, String>> {
                override fun onComplete() { }
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(map: Map<String, String>) {
                    val payResult = PayResult(map)
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus
                    // Only status "9000" counts as success; any other status shows the SDK's
                    // result text, or a generic toast when that text is empty.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onPaySuccess()
                    } else {
                        if (!TextUtils.isEmpty(resultInfo)) {
                            showError(resultInfo)
                        } else {
                            showError("")
                        }
                    }
                }

                // Exceptions thrown inside the create block, such as from payV2, end up here as a
                // toast.
                override fun onError(e: Throwable) {
                    showError("$e")
                }
            })
    }


    private fun isAlipayInstalled(): Boolean {
        // The check asks the package manager whether any activity resolves an ACTION_VIEW intent
        // for this alipays URI.
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val resolveInfo = intent.resolveActivity(getAppContext().packageManager)
        return resolveInfo != null
    }

    private fun onPaySuccess() {
        showToast("")
        finish()
    }

    private fun showError(error: String) {
        showToastExt(error)
    }

    /**
     * 初始化控件
     */
    private fun initView() {
        toolbar.elevation = 0f
        toolbar.setNavigationOnClickListener { finish() }
        tvAmount.text = money
        // updatePaySelection, run after this method, resets this flag from payType.
        llBalance.isSelected = true
        llBalance.setOnClickListener {
            orderPayViewModel.payType = VMOrderPay.PAY_BALANCE
            updatePaySelection()
        }
        llWechat.setOnClickListener {
            orderPayViewModel.payType = VMOrderPay.PAY_WECHAT
            updatePaySelection()

        }
        llAlipay.setOnClickListener {
            orderPayViewModel.payType = VMOrderPay.PAY_ALIPAY
            updatePaySelection()
        }
        // The tap sends only the order number; the server call gets no pay type, which is read
        // back from the view model when the result arrives.
        ClickUtils.setOnClickListener(object : ClickUtils.OnClickListener<View> {
            override fun onClick(view: View) {
                orderPayViewModel.payById(orderNo)
            }
        }, tvPay)
    }

    /**
     * 初始化数据
     */
    private fun initIntentData() {
        mainViewModel.requestUserInfo()
        // getStringExtra can return null, and assigning null to these non-null fields throws, so
        // the launching intent must carry both extras.
        orderNo = intent.getStringExtra("OrderNo")
        money = intent.getStringExtra("OrderMoney")
    }

    /**
     * 更新支付方式选择
     */
    private fun updatePaySelection() {
        // Exactly one row ends up selected when payType equals one of the three constants.
        llBalance.isSelected = orderPayViewModel.payType == VMOrderPay.PAY_BALANCE
        llWechat.isSelected = orderPayViewModel.payType == VMOrderPay.PAY_WECHAT
        llAlipay.isSelected = orderPayViewModel.payType == VMOrderPay.PAY_ALIPAY
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView so the finished activity gets no further pay
        // events.
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return com.qualanex.runfish.R.layout.activity_pay_coupon
    }
}
