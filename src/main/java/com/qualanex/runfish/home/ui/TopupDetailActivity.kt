/*
 * Lists account detail records, with the balance passed in by the caller shown above them.
 * BaseListActivity drives loading through loadData and draws each row into item_topup_detail with
 * bindItemData.
 */
package com.qualanex.runfish.home.ui

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseListActivity
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.bean.ResAccountDetail
import com.solrebex.toolslibrary.base.RecyclerViewHolder

class TopupDetailActivity : BaseListActivity<ResAccountDetail>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_topup_detail
    }

    override fun getItemLayout(viewType: Int): Int {
        return R.layout.item_topup_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvBarTitle).apply {
            text = "账户明细"
        }
        findViewById<TextView>(R.id.tvBalance).apply {
            // The balance comes from the "Balance" intent extra. If the caller leaves it out, the
            // view shows no text.
            text = intent.getStringExtra("Balance")
        }
    }

    override suspend fun loadData(map: Map<String, String>, lastId: Boolean): ListResult<ResAccountDetail> {
        // The query map is copied into a HashMap with nullable values to match what getMoneyList
        // takes. The lastId flag is not passed on.
        return netApi.getMoneyList(HashMap<String, String?>(map))
    }

    /**
     * Each row shows the record's createtime, memo and money strings exactly as received, with no
     * formatting.
     */
    override fun RecyclerViewHolder.bindItemData(item: ResAccountDetail, position: Int) {
        val tvBill = getView(R.id.tvBill) as TextView
        val tvTime = getView(R.id.tvTime) as TextView
        val tvMoney = getView(R.id.tvMoney) as TextView

        tvTime.text = item.createtime
        tvBill.text = item.memo
        tvMoney.text = item.money

    }
}
