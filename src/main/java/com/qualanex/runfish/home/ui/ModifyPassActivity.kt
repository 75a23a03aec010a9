/*
 * Lets a user, whose phone number arrives in the "Phone" extra, set a new password after
 * confirming it with an SMS code. initView wires up the input watchers and buttons, and
 * observeData reacts to the SMS and account view models. onActivityResult links the slider check
 * to the SMS request. The flow is: tap send code, pass the slider screen, get back a requestId,
 * send the SMS, count down, then submit the code and password to resetPassword and close on
 * success.
 */
package com.qualanex.runfish.home.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.ClearEditText
import com.qualanex.runfish.base.common.util.maskPhone
import com.qualanex.runfish.bean.SmsSendStatus
import com.qualanex.runfish.home.vm.VMAccount
import com.qualanex.runfish.login.ui.AliCloudSliderActivity
import com.qualanex.runfish.login.vm.state.SMSViewModel
import com.solrebex.toolslibrary.utils.showToast

class ModifyPassActivity : BaseActivity() {
    /**
     * The three flags record whether the code, new password and repeated password fields are
     * non-empty. The next button is enabled only while all three are true.
     */
    private var codeFilled = false
    private var newPwdFilled = false
    private var newPwd2Filled = false

    private lateinit var phone: String
    private lateinit var code: String

    private val smsViewModel: SMSViewModel by viewModels()
    private val accountViewModel: VMAccount by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_pass
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The extra must be present, otherwise the not-null assertion throws and the screen fails
        // to open.
        phone = intent.getStringExtra("Phone")!!
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.tvBarTitle).text = "修改密码"

        findViewById<AppCompatEditText>(R.id.etCode).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each watcher updates only its own flag and then recomputes the button state from
                // all three, so filling the fields in any order gives the same result. Clearing
                // any field disables the button again.
                codeFilled = !s.isNullOrEmpty()
                findViewById<TextView>(R.id.btnNext).isEnabled = codeFilled && newPwdFilled && newPwd2Filled
            }
        })
        findViewById<AppCompatEditText>(R.id.newPsdEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                newPwdFilled = !s.isNullOrEmpty()
                findViewById<TextView>(R.id.btnNext).isEnabled = codeFilled && newPwdFilled && newPwd2Filled
            }
        })
        // The repeat field uses the ClearEditText's own change callback instead of a TextWatcher,
        // but it feeds the same flag logic.
        findViewById<ClearEditText>(R.id.newPsd2Et).setTextChangeListener {
            newPwd2Filled = !it.isNullOrEmpty()
            findViewById<TextView>(R.id.btnNext).isEnabled = codeFilled && newPwdFilled && newPwd2Filled
        }

        findViewById<TextView>(R.id.btnNext).setOnClickListener {
            // The two password fields must match exactly. On a mismatch a toast is shown and no
            // request is sent. Since the texts are equal past this check, the repeated field's
            // text is sent as the new password.
            if (findViewById<AppCompatEditText>(R.id.newPsdEt).text.toString() != findViewById<ClearEditText>(R.id.newPsd2Et).text.toString()) {
                showToast("两次密码不一致")
                return@setOnClickListener
            }
            code = findViewById<AppCompatEditText>(R.id.etCode).text.toString()
            accountViewModel.resetPassword(
                phone,
                code,
                findViewById<ClearEditText>(R.id.newPsd2Et).text.toString()
            )
        }

        // Only the displayed number is masked; the raw value stays in phone for the requests.
        findViewById<TextView>(R.id.phoneTv).text = phone.maskPhone()

        findViewById<AppCompatTextView>(R.id.tvSendCode).setOnClickListener {
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号")
                return@setOnClickListener
            }
            if ("1" == "0") {
                smsViewModel.sendSmsCode(this, phone, "resetpwd", false)
            } else if ("1" == "1") {
                // Request code 101 ties this launch to the check in onActivityResult.
                val intent = Intent(this@ModifyPassActivity, AliCloudSliderActivity::class.java)
                startActivityForResult(intent, 101)
            }
        }

    }

    override fun observeData() {
        observeLiveData(smsViewModel.smsResultLiveData)
        smsViewModel.smsBeanLiveData.observe(this) { bean ->
            run {
                // The SMS bean drives the send button as a countdown. Begin disables it and shows
                // "60s". Each tick shows the bean's remaining time, so time 42 shows "42s".
                // Completion or a failed send re-enables it with the original label.
                when(bean.status) {
                    SmsSendStatus.onSendCodeBegin -> {
                        findViewById<AppCompatTextView>(R.id.tvSendCode).apply {
                            requestFocus()
                            isEnabled = false
                            text = "60s"
                        }
                    }
                    SmsSendStatus.onTimeCountChange -> {
                        findViewById<AppCompatTextView>(R.id.tvSendCode).apply {
                            isEnabled = false
                            text = "${bean.time}s"
                        }
                    }
                    SmsSendStatus.onTimeComplete -> {
                        findViewById<AppCompatTextView>(R.id.tvSendCode).apply {
                            isEnabled = true
                            text = "获取验证码"
                        }
                    }
                    SmsSendStatus.onSendFailed -> {
                        findViewById<AppCompatTextView>(R.id.tvSendCode).apply {
                            isEnabled = true
                            text = "获取验证码"
                        }
                    }
                    else -> {}
                }
            }
        }

        smsViewModel.verifyCodeLiveData.observeResult {
        }
        // A successful reset shows the server message and closes the screen.
        accountViewModel.resetLiveData.observeResult {
            showToast(it.msg)
            finish()
        }
    }

    /**
     * 接收滑块验证成功之后的返回参数
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 101 with result code 400 is acted on; any other result is ignored.
        if (requestCode == 101 && resultCode == 400) {
            Log.d(
                "AppLog",
                "ModifyPassActivity onActivityResult() ==> requestCode=$requestCode resultCode=$resultCode"
            )
            val requestId = data?.getStringExtra("requestId")
            // A null or empty requestId sends no SMS, so the countdown never starts.
            if (!requestId.isNullOrEmpty()) {
                // The requestId from the slider check goes with the "resetpwd" SMS request, whose
                // progress then arrives through smsBeanLiveData.
                smsViewModel.sendSmsCode(this, phone, "resetpwd", false, requestId)
            }
        }
    }
}
