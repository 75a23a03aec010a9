/*
 * Shows a fixed list of cancellation reasons, lets the user pick one and hands it back to the
 * caller. initView builds the reason list and its adapter first, then wires the views, because the
 * row-click listener and the RecyclerView both need that adapter. Tapping a row stores that row's
 * text in selectedReason. Confirm returns it under the "reason" extra with result code 400, while
 * the back arrow and the cancel button finish without setting a result.
 */
package com.qualanex.runfish.order.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.bean.AccountCloseReason
import com.qualanex.runfish.home.ui.adapter.AccountCloseReasonAdapter
import com.solrebex.toolslibrary.utils.showToast

class CancelOrderActivity : BaseActivity() {

    /**
     * Stays empty until a row is tapped, and confirm refuses to finish while it is empty, so the
     * caller never receives an empty reason.
     */
    private var selectedReason = ""

    private val reasons = ArrayList<AccountCloseReason>()
    private lateinit var adapter: AccountCloseReasonAdapter


    override fun getLayoutId(): Int {
        return R.layout.activity_order_cancel
    }

    override fun observeData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        initReasons()
        initViews()
    }

    private fun initReasons() {
        reasons.add(AccountCloseReason("其他原因"))
        reasons.add(AccountCloseReason("信息填写错误"))
        reasons.add(AccountCloseReason("暂时不需要配送"))
        reasons.add(AccountCloseReason("无帮手接单"))
        reasons.add(AccountCloseReason("帮手联系取消"))

        // The adapter is given this same list, so the position it reports on a click indexes
        // straight back into reasons.
        adapter = AccountCloseReasonAdapter(
            this,
            reasons
        )
    }

    private fun initViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // The title view lives inside the toolbar
        toolbar.findViewById<TextView>(R.id.tvBarTitle).text = ""
        adapter.setOnItemClickListener {
            selectedReason = reasons[it].reason
        }
        findViewById<RecyclerView>(R.id.rvChoice).adapter = adapter

        findViewById<TextView>(R.id.confirmTv).setOnClickListener {
            // An empty selection only shows a toast and keeps the screen open; nothing is
            // returned.
            if (TextUtils.isEmpty(selectedReason)) {
                showToast("未选择原因")
                return@setOnClickListener
            }
            val intent = Intent().apply {
                putExtra("reason",selectedReason)
            }
            setResult(400, intent)
            finish()
        }

        findViewById<TextView>(R.id.cancelTv).setOnClickListener {
            finish()
        }
    }

}
