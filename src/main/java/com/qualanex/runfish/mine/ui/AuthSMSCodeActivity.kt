/*
 * Verifies the user by SMS code before one of two account actions, chosen by the integer extra
 * read into authType: 0 resets the password and 1 closes the account. Tapping the send-code label
 * opens a slider check, and its returned requestId drives the actual SMS send. SmsBean updates
 * from the SMS view model then drive the label's enabled state and countdown text. Submitting the
 * code either verifies it and forwards phone and code to the password screen, or sends it with the
 * "Content" extra to close the account and return to the main screen.
 */
package com.qualanex.runfish.mine.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.qualanex.runfish.MainNewActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.util.maskPhone
import com.qualanex.runfish.bean.SmsBean
import com.qualanex.runfish.bean.SmsSendStatus
import com.qualanex.runfish.home.ui.ModifyPassActivity
import com.qualanex.runfish.home.vm.VMAccount
import com.qualanex.runfish.login.ui.AliCloudSliderActivity
import com.qualanex.runfish.login.vm.state.SMSViewModel
import kotlinx.android.synthetic.main.activity_auth_smscode.*

class AuthSMSCodeActivity :
    BaseActivity() {

    private val TAG = AuthSMSCodeActivity::class.java.simpleName

    private lateinit var phone: String
    private var authType = -1 // 0: modifyPassword  1: cancel account
    // Captured when the next button is tapped, so the code forwarded after verification is the
    // submitted one even if the field changes meanwhile.
    private var pendingCode = ""

    private val smsViewModel: SMSViewModel by viewModels()

    private val accountViewModel: VMAccount by viewModels()


    override fun getLayoutId(): Int {
        return R.layout.activity_auth_smscode
    }

    override fun observeData() {
        observeLiveData(smsViewModel.smsResultLiveData)

        // Keeps the send label disabled while a code is in flight or counting down, and re-enables
        // it on failure or when the countdown ends.
        smsViewModel.smsBeanLiveData.observe(this, object : Observer<SmsBean> {
            override fun onChanged(t: SmsBean) {
                when (t.status) {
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
                        // A count of 45 shows as "45s".
                        tvSendCode.text = "${t.time}s"
                    }
                    else -> {}
                }
            }
        })

        smsViewModel.verifyCodeLiveData.observeResult {
            val intent = Intent(this@AuthSMSCodeActivity, ModifyPassActivity::class.java)
            intent.putExtra("Phone", phone)
            // The code passed on is the one sent for checking, not the field's current text.
            intent.putExtra("AuthCode", pendingCode)
            startActivity(intent)
            finish()
        }

        // On success this goes to the main screen, and the clear-top flag finishes any activities
        // stacked above an existing MainNewActivity, this one included.
        accountViewModel.closeAccountLiveData.observeResult {
            hideLoading()
            val intent = Intent(this@AuthSMSCodeActivity, MainNewActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        // The extra named "AuthCode" selects the flow here; a missing extra defaults to 0, the
        // password flow.
        authType = intent.getIntExtra("AuthCode", 0)
        // The caller must supply "Phone"; if it is absent, the non-null assertion throws and the
        // screen fails to start.
        phone = intent.getStringExtra("Phone")!!

        toolbar.setNavigationOnClickListener { finish() }

        etCode.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(text: Editable?) {
                // The next button is usable only while the field holds at least one character.
                btnNext.isEnabled = text.isNullOrEmpty().not()
            }

        })
        tvPhone.text = phone.maskPhone()

        setupTitleAndButtons()

    }

    private fun setupTitleAndButtons() {

        // Each branch wires both buttons for its flow with its own SMS scene and request code; an
        // authType other than 0 or 1 leaves both buttons without click handlers.
        if (authType == 0) {
            tvBarTitle.text = "修改密码"
            tvTips.text = "设置密码前请先完成验证，已发送验证码短信到"

            btnNext.setOnClickListener {
                pendingCode = "${etCode.text}"
                smsViewModel.verifyCode(phone, "resetpwd", pendingCode)
            }
            tvSendCode.setOnClickListener {
                // Direct sending is switched off, so the slider check always runs first
                if ("1" == "0") {
                    smsViewModel.sendSmsCode(
                        this,
                        phone,
                        "resetpwd",
                        false
                    )
                } else {
                    val intent = Intent(this, AliCloudSliderActivity::class.java)
                    startActivityForResult(intent, 101)
                }
            }
        }

        if (authType == 1) {
            tvBarTitle.text = "注销账号"
            tvTips.text = "提交申请前请先完成验证，发送验证码短信到"
            btnNext.setOnClickListener {
                // Reads "Content" from the launching intent at tap time and throws if that extra
                // is absent.
                accountViewModel.closeAccount("""${etCode.text}""", intent.getStringExtra("Content")!!)
            }

            tvSendCode.setOnClickListener {
                // Direct sending is switched off, so the slider check always runs first
                if ("1" == "0") {
                    smsViewModel.sendSmsCode(
                        this,
                        phone,
                        "cancellation",
                        false
                    )
                } else {
                    val intent = Intent(this, AliCloudSliderActivity::class.java)
                    startActivityForResult(intent, 102)
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only result code 400 with a non-empty requestId leads to a send; any other result leaves
        // the label enabled and sends nothing.
        if (resultCode == 400) {
            Log.d("AppDebug", "AuthSMSCodeActivity onActivityResult() ==> requestCode=${requestCode} resultCode=${resultCode}")
            data?.let {
                var requestId = it.getStringExtra("requestId")
                if (requestId.isNullOrEmpty().not()) {
                    // The request code maps the slider result back to its scene: 101 sends for
                    // "resetpwd" and 102 for "cancellation", each carrying the slider's requestId.
                    if (requestCode == 101) {
                        smsViewModel.sendSmsCode(
                            this,
                            phone,
                            "resetpwd",
                            false,
                            requestId.toString()
                        )
                    } else if (requestCode == 102) {
                        smsViewModel.sendSmsCode(
                            this,
                            phone,
                            "cancellation",
                            false,
                            requestId.toString()
                        )
                    }
                }
            }
        }

    }

}
