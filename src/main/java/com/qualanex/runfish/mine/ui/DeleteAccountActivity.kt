/*
 * Runs a close-account screen: it takes a phone number and a content string from the launching
 * intent, shows the phone masked, and lets the user request an SMS code and then submit it.
 * Requesting a code first opens a slider verification screen for a result, and the returned
 * requestId is passed to SMSViewModel.sendSmsCode. Status updates from that view model set the
 * send-code button's label and whether it is enabled. Submitting calls VMAccount.closeAccount with
 * the typed code and the content; when a result arrives, loading is hidden and MainNewActivity is
 * started with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.qualanex.runfish.mine.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.widget.TextView
import androidx.activity.viewModels
import com.qualanex.runfish.MainNewActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.util.maskPhone
import com.qualanex.runfish.bean.SmsSendStatus
import com.qualanex.runfish.home.vm.VMAccount
import com.qualanex.runfish.login.ui.AliCloudSliderActivity
import com.qualanex.runfish.login.vm.state.SMSViewModel
import com.solrebex.toolslibrary.utils.showToast
import kotlinx.android.synthetic.main.delete_account_activity.*

class DeleteAccountActivity : BaseActivity() {

    private val tag = AuthSMSCodeActivity::class.java.simpleName

    private var pendingState = -1
    // Both are set in initView before any listener can read them, and a missing extra becomes an
    // empty string rather than null.
    private lateinit var phone: String
    private lateinit var content: String

    private val smsViewModel by viewModels<SMSViewModel>()

    private val accountViewModel by viewModels<VMAccount>()


    override fun getLayoutId(): Int {
        return R.layout.delete_account_activity
    }

    override fun observeData() {

        observeLiveData(smsViewModel.smsResultLiveData)
        // The countdown is shown on the button itself: at the start it reads 60s and is disabled,
        // each tick shows the remaining seconds, and failure or completion re-enable it with its
        // first label. Any other status leaves the button unchanged.
        smsViewModel.smsBeanLiveData.observe(this) {
            when (it.status) {
                SmsSendStatus.onSendFailed -> {
                    tvSendCode.isEnabled = true
                    tvSendCode.text = "获取验证码"
                }
                SmsSendStatus.onSendCodeBegin -> {
                    tvSendCode.requestFocus()
                    tvSendCode.isEnabled = false
                    tvSendCode.text = "60s"
                }
                SmsSendStatus.onTimeComplete -> {
                    tvSendCode.isEnabled = true
                    tvSendCode.text = "获取验证码"
                }
                SmsSendStatus.onTimeCountChange -> {
                    tvSendCode.isEnabled = false
                    tvSendCode.text = "${it.time}s"
                }
                else -> {
                }
            }
        }
        // If MainNewActivity is already in the back stack, FLAG_ACTIVITY_CLEAR_TOP brings that
        // instance forward and finishes the activities above it, including this screen.
        accountViewModel.closeAccountLiveData.observeResult {
            hideLoading()
            val intent = Intent(this@DeleteAccountActivity, MainNewActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }

    }


    override fun initView(savedInstanceState: Bundle?) {
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.findViewById<TextView>(R.id.tvBarTitle).text = "注销账号"
        phone = intent.getStringExtra("Phone") ?: ""
        content = intent.getStringExtra("Content") ?: ""
        toolbar.setNavigationOnClickListener {
            finish()
        }

        etCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Next is enabled only while the code field has text, so this button never submits
                // an empty code.
                btnNext.isEnabled = !(s.isNullOrEmpty());
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        phoneTv.text = phone.maskPhone()
        btnNext.setOnClickListener {
            accountViewModel.closeAccount(etCode.text.toString(), content)
        }
        tvSendCode.setOnClickListener {
            // An empty phone, such as when the Phone extra was missing, stops here with a toast
            // before the slider screen opens.
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号")
                return@setOnClickListener
            }

            if ("1" == "0") {
                smsViewModel.sendSmsCode(this, phone, "cancellation", false)
            } else if ("1" == "1") {
                // The SMS code is requested only after the slider verification succeeds
                val intent = Intent(this, AliCloudSliderActivity::class.java)
                startActivityForResult(intent, 101)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 101 returning result code 400 leads to sending a code; any other result,
        // including a cancelled slider, sends nothing and leaves the button enabled.
        if (requestCode == 101 && resultCode == 400) {
            Log.d("AppLog", "InviteActivity onActivityResult() ==> requestCode=${requestCode} resultCode=${resultCode}")
            if (data != null) {
                val verificationParam = data.getStringExtra("requestId")
                // A missing or empty requestId also sends nothing, so the user has to tap the
                // send-code button again.
                if (!verificationParam.isNullOrEmpty()) {
                    smsViewModel.sendSmsCode(this, phone, "cancellation", false, verificationParam.toString())
                }
            }
        }
    }
}
