/*
 * Walks the user through changing the bound phone number in two steps that reuse one screen. First
 * it verifies the current number: the send button opens a slider check, and the returned requestId
 * goes to SMSViewModel.sendSmsCode, while btnNext submits the typed code to checkCode. When
 * codeCheckLiveData reports a code other than 0, newPhoneMode flips and the same views collect a
 * new number, with SMS sent under "changemobile" and btnNext calling changeMobile. smsBeanLiveData
 * drives the send button's countdown text and clickability throughout.
 */
package com.qualanex.runfish.mine.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View

import androidx.activity.viewModels
import androidx.lifecycle.Observer

import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.util.maskPhone
import com.qualanex.runfish.bean.SmsBean
import com.qualanex.runfish.bean.SmsSendStatus
import com.qualanex.runfish.login.ui.AliCloudSliderActivity
import com.qualanex.runfish.login.vm.state.SMSViewModel
import com.solrebex.toolslibrary.utils.showToast

import kotlinx.android.synthetic.main.activity_rebind_phone.*
import kotlinx.android.synthetic.main.activity_rebind_phone.view.*

class RebindPhoneActivity : BaseActivity() {

    override fun getLayoutId(): Int =  R.layout.activity_rebind_phone

    private val viewModel: SMSViewModel by viewModels()

    private lateinit var phone:String

    private val tag = RebindPhoneActivity::class.java.name

    // False while the old number is being verified; set true only by a code-check result with a
    // code other than 0, and never reset.
    private var newPhoneMode = false

    override fun initView(savedInstanceState: Bundle?) {
        // The caller must supply the current number under the "Phone" extra; it is shown masked
        // and reused for every old-number SMS request.
        phone = intent.getStringExtra("Phone")
        tvOldPhone.text = phone.maskPhone()
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbar.tvBarTitle.text = "修改手机号"

        // A tap starts AliCloudSliderActivity with request code 101; onActivityResult then sends
        // the SMS with the requestId it returns.
        tvSendCode.setOnClickListener {
            if ("1" == "0") {
                if (newPhoneMode) {
                    viewModel.sendSmsCode(this, etNewPhone.text.toString(), "changemobile")
                }else{
                    viewModel.sendSmsCode(this, phone, "changeoldmobile")
                }
            }else{
                //自定义浮动面板
                startActivityForResult(Intent(this,AliCloudSliderActivity::class.java),101)
            }
        }

        etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.e(tag, "processLogic: $s")
                // Enables btnNext only while the code field holds at least one character.
                btnNext.isEnabled = !(s.isNullOrEmpty())
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        btnNext.setOnClickListener {
            if (newPhoneMode) {
                viewModel.changeMobile(etNewPhone.text.toString(), etCode.text.toString())
            }else{
                viewModel.checkCode(etCode.text.toString())
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 101 returning result code 400 triggers a send; any other result, a null
        // intent or an empty requestId sends nothing.
        if (requestCode == 101&&resultCode == 400) {
            Log.d(
                "demoapp",
                "LoginWithSMSActivity onActivityResult() ==> requestCode=" + requestCode + " resultCode=" + resultCode
            )
            if (data != null){
                var requestId = data.getStringExtra("requestId")
                if (requestId.isNullOrEmpty()){
                    return
                }
                // The SMS scene follows the step: the typed new number with "changemobile", or the
                // stored old number with "changeoldmobile".
                if (newPhoneMode) {
                    viewModel.sendSmsCode(this, etNewPhone.text.toString(), "changemobile", requestId = requestId)
                }else{
                    viewModel.sendSmsCode(this, phone, "changeoldmobile", requestId = requestId)
                }
            }
        }
    }

    override fun observeData() {
        viewModel.run {
            observeLiveData(smsResultLiveData)
            smsBeanLiveData.observe(this@RebindPhoneActivity, Observer<SmsBean> {
                // Example: onSendCodeBegin shows "60s" and blocks taps, each onTimeCountChange
                // shows the remaining time such as "42s", and failure or completion restores
                // "获取验证码" and makes the button clickable again.
                when (it.status) {
                    SmsSendStatus.onSendCodeBegin -> {
                        tvSendCode.requestFocus()
                        tvSendCode.isClickable = false
                        tvSendCode.text = "60s"
                    }
                    SmsSendStatus.onTimeCountChange -> {
                        tvSendCode.isClickable = false
                        tvSendCode.text = it.time.toString() + "s"
                    }
                    SmsSendStatus.onSendFailed, SmsSendStatus.onTimeComplete -> {
                        tvSendCode.isClickable = true
                        tvSendCode.text = "获取验证码"
                    }
                    else -> run { }
                }
            })
            // A change-mobile result shows its message and closes the screen.
            changeMobileLiveData.observeResult {
                showToast(it.msg)
                finish()
            }
            codeCheckLiveData.observeResult {
                // Code 0 only shows the message and keeps the old-number step.
                if (it.code == 0){
                    showToast(it.msg)
                }else{
                    // Switches to the new-number step: clears the code, disables btnNext until a
                    // new code is typed, hides the old-number row and shows the new-number field.
                    etCode.text?.clear()
                    tvBarTitle.text = "修改手机号"
                    tvSendCode.text = "获取验证码"
                    btnNext.isEnabled = false
                    newPhoneMode = true
                    oldPhoneLl.visibility = View.GONE
                    etNewPhone.visibility = View.VISIBLE
                    etNewPhone.requestFocus()
                    // Disposes the view model's current disposable before the new-number step
                    // starts.
                    viewModel.disposable?.dispose()
                    btnNext.text = "确认绑定"
                }
            }
        }
    }
}
