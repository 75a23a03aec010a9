/*
 * Lets the user pay a top-up amount by WeChat or Alipay. The view model is filled from the intent
 * extras before the views are wired up. Pressing submit calls requestPay, and the order that comes
 * back on payLiveData decides the channel: Alipay runs through PayTask off the main thread, and
 * WeChat goes to WXPayUtils. WeChat outcomes arrive as String events on EventBus, which is
 * registered in initView and unregistered in onDestroy. Both success paths end in onPaySuccess.
 */
package com.qualanex.runfish.home.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import com.alipay.sdk.app.PayTask
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.bean.PayResult
import com.qualanex.runfish.home.vm.TopupPayViewModel
import com.qualanex.runfish.wxapi.WXPayUtils
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.base.BaseApplication.Companion.getAppContext
import com.solrebex.toolslibrary.utils.showToast
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_topup_pay.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TopupPayActivity : BaseActivity() {

    private val className = TopupPayActivity::class.java.name
    private val viewModel by viewModels<TopupPayViewModel>()
    /**
     * Must run before setupViews, which copies viewModel.amount into tvTopupAmount. Type defaults
     * to 1 when the extra is absent, and tierId is read only for type 1.
     */
    private fun loadIntentArguments() {
        viewModel.amount = intent.getStringExtra("Money")
        viewModel.topupType = intent.getIntExtra("Type", 1)
        if (viewModel.topupType == 1) {
            viewModel.tierId = intent.getIntExtra("", -1)
        }
    }

    private fun setupViews() {
        toolbar.elevation = 0.0f
        toolbar.setNavigationOnClickListener { finish() }
        tvTopupAmount.text = viewModel.amount
        // Only llWechat is set here. llAlipay's selected state is first synced when either option
        // is clicked and refreshPaymentSelection runs.
        llWechat.isSelected = viewModel.wechatSelected
        llWechat.setOnClickListener {
            viewModel.wechatSelected = true
            refreshPaymentSelection()
        }

        llAlipay.setOnClickListener {
            viewModel.wechatSelected = false
            refreshPaymentSelection()
        }

        tvSubmit.setOnClickListener {
            viewModel.requestPay()
        }
    }

    /**
     * Keeps exactly one option selected by deriving both views from the single wechatSelected
     * flag.
     */
    private fun refreshPaymentSelection() {
        llWechat.isSelected = viewModel.wechatSelected
        llAlipay.isSelected = !viewModel.wechatSelected
    }

    override fun observeData() {
        // A non-empty alipay field wins even if wechat is also present. An empty one sends
        // it.wechat to WeChat instead. Null data does nothing.
        viewModel.payLiveData.observeResult {
            it.data?.let {
                if (it.alipay.isNotEmpty()) {
                    if (isAlipayInstalled()) {
                        payWithAlipay(it.alipay)
                    } else {
                        showToast("")
                    }
                } else {
                    WXPayUtils.pay(this@TopupPayActivity, "", it.wechat)
                }
            }
        }
    }

    private fun payWithAlipay(payInfo: String) {
        // payV2 blocks until the Alipay flow returns, so it runs on the io scheduler. The map is
        // observed on the main thread so the toasts and finish run on the UI thread.
        Observable.create(ObservableOnSubscribe<Map<String, String>> { emitter ->
            emitter.onNext(PayTask(this@TopupPayActivity).payV2(payInfo, true))
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Map<String, String>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                // PayResult wraps the raw map. Any status other than the one checked below goes to
                // showPayError, using the result text when it is non-empty.
                override fun onNext(t: Map<String, String>) {
                    val result = PayResult(t)
                    val resultInfo = result.result
                    val resultStatus = result.resultStatus
                    // status "9000" means the payment went through
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onPaySuccess()
                    } else {
                        if (!TextUtils.isEmpty(resultInfo)) {
                            showPayError(resultInfo)
                        } else {
                            showPayError("")
                        }
                    }
                }

                // An exception thrown by payV2 inside create lands here and is shown as its
                // toString.
                override fun onError(e: Throwable) {
                    showPayError(e.toString())
                }
            })
    }

    /**
     * True only if some installed activity resolves the alipays scheme. Otherwise no Alipay order
     * is launched.
     */
    private fun isAlipayInstalled(): Boolean {
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        return intent.resolveActivity(getAppContext().packageManager) != null
    }

    /**
     * The caller receives result code 400 via setResult. This is shared by the Alipay and WeChat
     * success paths.
     */
    private fun onPaySuccess() {
        showToast("")
        setResult(400)
        finish()
    }

    /**
     * Logs the message and also shows it to the user as a toast.
     */
    private fun showPayError(s: String) {
        LogUtils.d("failed", s)
        showToast(s)
    }

    override fun initView(savedInstanceState: Bundle?) {
        loadIntentArguments()
        setupViews()
        EventBus.getDefault().register(this)
    }

    /**
     * Receives every String posted on the default bus, on the main thread. Strings other than the
     * three listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayEvent(event: String) {
        when (event) {
            "WECHAT_PAY_SUCCESS" -> onPaySuccess()
            "WECHAT_PAY_FAILED" -> showPayError("")
            "WECHAT_PAY_CANCEL" -> showToast("")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_topup_pay
    }
}
