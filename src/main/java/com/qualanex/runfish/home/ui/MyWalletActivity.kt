/*
 * Shows the user's balance and links to the top-up and account-detail screens. onResume requests
 * user info every time the screen becomes visible, so the balance refreshes after returning from
 * top-up. The observer writes the money field into the balance view.
 */
package com.qualanex.runfish.home.ui

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import com.qualanex.runfish.MainViewModel
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity

class MyWalletActivity : BaseActivity() {
    val mainViewModel by viewModels<MainViewModel>()

    override fun observeData() {
        mainViewModel.userInfoLiveData.observeResult {
            // A result without data leaves the previous balance text unchanged.
            if (it.data != null) {
                findViewById<TextView>(R.id.tvBalance).text = it.data?.money
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mainViewModel.requestUserInfo()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_wallet
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<Toolbar>(R.id.toolbar).elevation = 0.0f
        findViewById<TextView>(R.id.tvTopup).setOnClickListener {
            startActivity(Intent(this, TopupActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.llAccountDetails).setOnClickListener {
            val intent = Intent(this, TopupDetailActivity::class.java)
            // Passes the last loaded balance. Before the first user info arrives, this extra is
            // null.
            intent.putExtra("Balance", mainViewModel.userInfoLiveData.value?.data?.money)
            startActivity(intent)
        }
    }
}
