/*
 * Collects phone, SMS code, password and invite code for rider sign-up. Tapping send asks
 * SMSViewModel for a code, and smsBeanLiveData then drives the send button through its countdown.
 * Tapping submit passes the four fields to register and, once its result reports success, shows
 * the message and closes the screen.
 */
package com.qualanex.runfish.system

import android.os.Bundle
import androidx.activity.viewModels
import com.qualanex.runfish.R
import com.qualanex.runfish.bean.SmsSendStatus
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.login.vm.state.SMSViewModel
import com.solrebex.toolslibrary.utils.showToast
import kotlinx.android.synthetic.main.activity_invite.*

/**
 * Rider sign-up ("join us"): phone, SMS code, password and an optional invite code, sent by
 * RegisterViewModel.
 */
class InviteActivity : BaseActivity() {
    private val registerViewModel: RegisterViewModel by viewModels()
    private val smsViewModel: SMSViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.activity_invite

    override fun initView(savedInstanceState: Bundle?) {
        toolbar.setNavigationOnClickListener { finish() }
        tvBarTitle.text = getString(R.string.mine_join)
        tvSendCode.setOnClickListener {
            val phone = etPhone.text.toString()
            if (phone.isEmpty()) {
                showToast(getString(R.string.mine_phone_hint))
                return@setOnClickListener
            }
            // Passing true shows a loading dialog, and the countdown is tied to this activity, so
            // it stops when the activity is destroyed.
            smsViewModel.sendSmsCode(this, phone, "rider_register", true)
        }
        btnSubmit.setOnClickListener {
            val result = registerViewModel.register(etPhone.text.toString(), etCode.text.toString(),
                etPassword.text.toString(), etInviteCode.text.toString())
            // The observer is attached only while the returned LiveData has none, so a LiveData
            // returned again on a later tap does not gain a second observer that would toast and
            // finish twice.
            if (!result.hasObservers()) {
                result.observeResult {
                    showToast(it.msg)
                    finish()
                }
            }
        }
    }

    override fun observeData() {
        smsViewModel.smsResultLiveData.observeResult { }
        smsViewModel.smsBeanLiveData.observe(this) {
            when (it.status) {
                SmsSendStatus.onSendCodeBegin -> tvSendCode.isEnabled = false
                // Shows the seconds left: the first tick gives 59 - 0, shown as "59s", and the
                // last gives 59 - 58, shown as "1s".
                SmsSendStatus.onTimeCountChange -> tvSendCode.text = "${it.time}s"
                else -> {
                    tvSendCode.isEnabled = true
                    tvSendCode.setText(R.string.mine_send_code)
                }
            }
        }
    }
}
