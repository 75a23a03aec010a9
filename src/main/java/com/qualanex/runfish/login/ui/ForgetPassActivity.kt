/*
 * Shows the forgot-password screen with the Phone extra prefilled. On Next it opens
 * LoginWithSMSActivity with the original Phone and ShowPhone extras plus Type 1, not the edited
 * field text.
 */
package com.qualanex.runfish.login.ui

import android.content.Intent
import android.os.Bundle
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import kotlinx.android.synthetic.main.activity_forget_pass.*

/**
 * 忘记密码
 *
 */
class ForgetPassActivity : BaseActivity() {
    private lateinit var showPhoneNumber:String
    override fun getLayoutId(): Int = R.layout.activity_forget_pass

    override fun initView(savedInstanceState: Bundle?) {
        setTopBar("")
        var phone= intent.getStringExtra("Phone")
        cetPhone.setText(phone)
        // ShowPhone must be present; a missing extra throws at the !!.
        showPhoneNumber = intent.getStringExtra("ShowPhone")!!
        btnNext.setOnClickListener {
            val intent = Intent(this,LoginWithSMSActivity::class.java)
            intent.putExtra("Phone",phone)
            intent.putExtra("ShowPhone",showPhoneNumber)
            intent.putExtra("Type",1)
            startActivity(intent)
        }
    }
}
