/*
 * Runs the payment step for one order: it reads the order number and amount from the launching
 * intent, loads the user's balance, and lets the user pick balance, WeChat or Alipay, keeping that
 * choice in VMOrderPay.payType. Tapping pay asks the view model to pay by order number, and its
 * result is routed by the chosen method: straight to the order-detail screen, to WXPayUtils, or to
 * the Alipay SDK on a background thread. WeChat outcomes come back as strings over EventBus, which
 * is registered in initView and unregistered in onDestroy. Each success path ends in
 * navigateToOrderDetail, which closes this screen.
 */
package com.qualanex.runfish.publishorder.ui

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import com.alipay.sdk.app.PayTask
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qualanex.runfish.R
import com.qualanex.runfish.MainViewModel
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.PayResult
import com.qualanex.runfish.bean.TopupPay
import com.qualanex.runfish.bean.Userinfo
import com.qualanex.runfish.order.ui.OrderDetailRunning2Activity
import com.qualanex.runfish.publishorder.vm.VMOrderPay
import com.qualanex.runfish.wxapi.WXPayUtils
import com.solrebex.toolslibrary.utils.ClickUtils
import com.solrebex.toolslibrary.utils.ToolbarUtils
import com.solrebex.toolslibrary.base.BaseApplication.Companion.getAppContext
import com.solrebex.toolslibrary.utils.showToast
import com.solrebex.toolslibrary.utils.toast
import com.xuexiang.xui.utils.StatusBarUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 支付页面
 */
class OrderPayNewActivity : BaseActivity() {


    private val mainViewModel by viewModels<MainViewModel>()
    private val orderPayViewModel by viewModels<VMOrderPay>()

    /**
     * Set from intent extras in initData; any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var orderNo: String
    private lateinit var money: String

    override fun getLayoutId(): Int = R.layout.activity_order_pay_new

    override fun observeData() {
        mainViewModel.userInfoLiveData.observeResult { updateAccountBalance(it) }
        orderPayViewModel.payResult.observeResult { updatePayOKUi(it) }
    }

    private fun updateAccountBalance(result: NetResult<Userinfo>) {
        result.data?.let { userInfo ->
            findViewById<TextView>(R.id.tvBalance).text = "${userInfo.money}"
        }
    }


    /**
     * Branches on the method selected when the result arrives, not on anything in the result
     * itself; a payType matching none of the three constants does nothing. The WeChat and Alipay
     * branches dereference result.data with !!, so a result without data throws there.
     */
    private fun updatePayOKUi(result: NetResult<TopupPay>) {
        val payType = orderPayViewModel.payType
        if(payType == VMOrderPay.PAY_BALANCE){
            navigateToOrderDetail()
        }else if(payType == VMOrderPay.PAY_WECHAT){
            WXPayUtils.pay(this, "", result.data!!.wechat)
        }else if(payType == VMOrderPay.PAY_ALIPAY){

            if(isAlipayInstalled()) payByAlipay(result.data!!.alipay)
            else showToast("")
        }
    }


    private fun payByAlipay(payInfo: String) {
        // PayTask.payV2 blocks until the Alipay flow returns, so it runs on the io scheduler and
        // its result map is handed back on the main thread for UI work.
        Observable.create(ObservableOnSubscribe<Map<String?, String?>> { emitter ->
            val alipay = PayTask(this@OrderPayNewActivity)
            val result = alipay.payV2(payInfo, true)
            emitter.onNext(result)
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Map<String?, String?>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: Map<String?, String?>) {
                    val payResult = PayResult(t)
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        navigateToOrderDetail()
                    } else {
                        // Prefers the SDK's own result text and falls back to a fixed message when
                        // that text is empty.
                        if (!TextUtils.isEmpty(resultInfo)) showMessage(resultInfo) else showMessage("")
                    }
                }

                override fun onError(e: Throwable) {
                    // Shows the exception's toString(), so the user sees its class name and
                    // message.
                    showMessage(e.toString())
                }

                override fun onComplete() {

                }
            })
    }


    /**
     * Checks whether any installed activity handles the Alipay URI scheme; resolveActivity returns
     * null when none does.
     */
    private fun isAlipayInstalled(): Boolean {
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName = intent.resolveActivity(getAppContext().packageManager)
        return componentName != null
    }


    /**
     * Shared end of every successful payment: it notifies observers of the "order_pay_success"
     * key, opens the detail screen for this orderNo, and returns result code 400 to the caller
     * before finishing.
     */
    private fun navigateToOrderDetail() {
        LiveEventBus.get<String>("order_pay_success").post("")
        showToast("")
        val intent = Intent(this, OrderDetailRunning2Activity::class.java)
        intent.putExtra("OrderNo", orderNo)
        intent.putExtra("OrderDetailFrom", "1")
        intent.putExtra("Type", 2)
        startActivity(intent)
        setResult(400)
        finish()
    }

    private fun showMessage(message: String){
        message.toast()
    }

    override fun initView(savedInstanceState: Bundle?) {
        Log.e("Pty_Activity", "activity enter ==> ${this::class.java.name}")

        StatusBarUtils.initStatusBarStyle(this, false)
        ToolbarUtils.setupToolbar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(""))
        findViewById<Toolbar>(R.id.toolbar).elevation = (0).toFloat()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.tvBarTitle).text = ""
        // initData must run before initClickListeners, because initClickListeners reads money.
        initData()
        initClickListeners()
        // Syncs the three rows with the view model's current payType, overriding the default
        // balance selection set in initClickListeners.
        refreshPaymentSelection()
        EventBus.getDefault().register(this)
    }

    /**
     * Receives WeChat payment outcomes posted as plain strings. Strings other than these three are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayEvent(payEvent:String){
        when(payEvent){
            "WECHAT_PAY_SUCCESS" -> navigateToOrderDetail()
            "WECHAT_PAY_CANCEL" -> showToast("")
            "WECHAT_PAY_FAILED" -> showMessage("")
        }
    }

    private fun initClickListeners() {
        findViewById<Toolbar>(R.id.toolbar).elevation = (0).toFloat()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.tvAmount).setText(money)
        findViewById<LinearLayout>(R.id.llBalance).isSelected = true

        // Each row only records the method in the view model and redraws the selection; payment
        // starts from the pay button.
        findViewById<LinearLayout>(R.id.llBalance).setOnClickListener {
            orderPayViewModel.payType = VMOrderPay.PAY_BALANCE
            refreshPaymentSelection()
        }
        findViewById<LinearLayout>(R.id.llWechat).setOnClickListener {
            orderPayViewModel.payType = VMOrderPay.PAY_WECHAT
            refreshPaymentSelection()
        }
        findViewById<LinearLayout>(R.id.llAlipay).setOnClickListener {
            orderPayViewModel.payType = VMOrderPay.PAY_ALIPAY
            refreshPaymentSelection()
        }
        // The pay button always sends orderNo. The method used is the payType read when the result
        // arrives in updatePayOKUi.
        ClickUtils.setOnClickListener(object : ClickUtils.OnClickListener<View> {
            override fun onClick(view: View) {
                orderPayViewModel.payByOrderNo(orderNo)
            }
        }, findViewById(R.id.tvPay))
    }

    override fun initData() {
        mainViewModel.requestUserInfo()
        // Both extras are required; a missing one throws at the !! and the screen never finishes
        // setting up.
        orderNo = intent.getStringExtra("OrderNo")!!
        money = intent.getStringExtra("OrderMoney")!!
    }


    /**
     * Exactly one row is selected at a time, since payType can equal only one constant.
     */
    private fun refreshPaymentSelection() {
        findViewById<LinearLayout>(R.id.llBalance).isSelected = orderPayViewModel.payType == VMOrderPay.PAY_BALANCE
        findViewById<LinearLayout>(R.id.llWechat).isSelected = orderPayViewModel.payType == VMOrderPay.PAY_WECHAT
        findViewById<LinearLayout>(R.id.llAlipay).isSelected = orderPayViewModel.payType == VMOrderPay.PAY_ALIPAY
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView, so this activity stops receiving pay events
        // once it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
