/*
 * Shows the account security menu once the user's profile has loaded. initView sets the title and
 * asks MainViewModel for user info. observeData waits for a successful result and only then wires
 * the three menu items with the returned mobile number. All three share one Intent carrying that
 * number, retargeted on each tap to rebinding the phone, changing the password or closing the
 * account.
 */
package com.qualanex.runfish.home.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar

import com.qualanex.runfish.MainViewModel
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.MenuItem
import com.qualanex.runfish.mine.ui.RebindPhoneActivity

class AccountSecurityActivity : BaseActivity() {
    private val viewModel by viewModels<MainViewModel>()

    override fun getLayoutId(): Int = R.layout.activity_account_security
    override fun observeData() {
        // Listeners are only attached when the request succeeds with non-null data.
        observeResult(viewModel.userInfoLiveData, success = {
            it.data?.run { setupMenus(mobile) }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        val tvBarTitle: TextView = toolbar.findViewById(R.id.tvBarTitle)
        tvBarTitle.text = "账号安全"
        // The result of this request arrives through userInfoLiveData, which observeData watches.
        viewModel.requestUserInfo()
    }

    private fun setupMenus(phone: String) {
        // Every listener reuses this one Intent, so extras accumulate: after a tap on the password
        // item puts AuthCode 0, later taps on the other items also carry AuthCode 0.
        val intent = Intent()
        intent.putExtra("Phone", phone)
        findViewById<MenuItem>(R.id.miModifyPhone).setOnClickListener {
            intent.setClass(this, RebindPhoneActivity::class.java)
            startActivity(intent)
        }
        findViewById<MenuItem>(R.id.miModifyPass).setOnClickListener {
            intent.putExtra("AuthCode", 0)
            intent.setClass(this, ModifyPassActivity::class.java)
            startActivity(intent)
        }
        findViewById<MenuItem>(R.id.miAccountClose).setOnClickListener {
            intent.setClass(this, AccountCloseActivity::class.java)
            startActivity(intent)
        }
    }
}
