/*
 * Lets the user pick a reason for closing the account and passes it on to the deletion screen.
 * initView fills a fixed list of six reasons and builds the adapter, then wires the toolbar and
 * the list. Tapping a row stores that row's text and enables the Next button, which forwards the
 * phone, the chosen text and AuthCode 1 to DeleteAccountActivity.
 */
package com.qualanex.runfish.home.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.bean.AccountCloseReason
import com.qualanex.runfish.home.ui.adapter.AccountCloseReasonAdapter
import com.qualanex.runfish.mine.ui.DeleteAccountActivity

class AccountCloseActivity : BaseActivity() {
    private val reasons = ArrayList<AccountCloseReason>()
    private lateinit var adapter: AccountCloseReasonAdapter
    private lateinit var phone: String
    private lateinit var reason: String
    override fun observeData() {

    }

    override fun getLayoutId(): Int = R.layout.activity_account_close

    override fun initView(savedInstanceState: Bundle?) {
        // loadData must run first, because setupViews uses adapter, which is lateinit and is only
        // created in loadData.
        loadData()
        setupViews()
    }

    private fun loadData() {
        // The !! makes a missing Phone extra throw here rather than leaving phone unset.
        phone = intent.getStringExtra("Phone")!!
        reasons.add(AccountCloseReason("有多个账号，这个多余了"))
        reasons.add(AccountCloseReason("释放占用手机号"))
        reasons.add(AccountCloseReason("使用体验糟糕"))
        reasons.add(AccountCloseReason("营销信息过多"))
        reasons.add(AccountCloseReason("账号被盗"))
        reasons.add(AccountCloseReason("其他"))
        adapter = AccountCloseReasonAdapter(this, reasons)
    }

    private fun setupViews() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        val tvBarTitle: TextView = toolbar.findViewById(R.id.tvBarTitle)
        tvBarTitle.text = ""
        adapter.setOnItemClickListener {
            // it is the tapped position, and indexing the same list the adapter shows keeps the
            // stored text in step with the row; for example, position 5 yields the last entry, 其他.
            reason = reasons[it].reason
            findViewById<TextView>(R.id.btnNext).isEnabled = true
        }
        findViewById<RecyclerView>(R.id.rvChoice).adapter = adapter
        findViewById<TextView>(R.id.btnNext).setOnClickListener {
            val intent = Intent(this, DeleteAccountActivity::class.java)
            intent.putExtra("Phone", phone)
            intent.putExtra("Content", reason)
            // AuthCode is sent as 1 on this path, while the password path in
            // AccountSecurityActivity sends 0 under the same key.
            intent.putExtra("AuthCode", 1)
            startActivity(intent)
        }
    }
}
