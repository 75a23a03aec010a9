/*
 * Shows a top-up screen where the user picks a fixed tier or types an amount, previews the
 * credited total including any bonus, and opens the payment screen. Each ladder result from
 * TopupViewModel marks the first tier chosen, appends a trailing "其他" entry, and rebuilds the
 * adapter, amount input and submit handlers around that one list. The shared flag isCustomAmount
 * decides whether text edits update the preview and which extras submit sends. Tier clicks clear
 * it, while picking the last entry or focusing the input sets it. The balance comes separately
 * from MainViewModel's user info.
 */
package com.qualanex.runfish.home.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.qualanex.runfish.MainViewModel
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.ArticleActivity
import com.qualanex.runfish.bean.TopupLadder
import com.qualanex.runfish.bean.TopupLadderItem
import com.qualanex.runfish.home.ui.adapter.WalletTopupAdapter
import com.qualanex.runfish.home.ui.decotadion.SpaceItemDecoration
import com.qualanex.runfish.home.vm.TopupViewModel
import kotlinx.android.synthetic.main.activity_topup.*

class TopupActivity : BaseActivity() {

    val mainViewModel by viewModels<MainViewModel>()
    private val topupViewModel by viewModels<TopupViewModel>()
    private lateinit var adapter: WalletTopupAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_topup
    }

    override fun observeData() {
        // Each emission rebuilds the whole ladder UI. list[0] is read, so a result needs at least
        // one tier. The preview adds money and give_money, so 100 and 10 show "110.0".
        topupViewModel.ladderLiveData.observeResult {
            it.data?.let { list ->
                list[0].isChoice = true//默认第一项被选中
                topupViewModel.isCustomAmount = false
                findViewById<TextView>(R.id.tvTopupAmount).apply {
                    text = (list[0].money.toDouble() + list[0].give_money.toDouble()).toString()
                }//将充值项的金额显示在ui上
                // The appended entry is always last, which the click handler and updateAmountText
                // rely on through the index size - 1.
                list.add(TopupLadderItem(-1, "其他"))
                setupLadder(list)
            }
        }
        //当主页更新用户信息是，这个页面更新账户余额
        mainViewModel.userInfoLiveData.observeResult {
            if (it.data != null) {
                findViewById<TextView>(R.id.tvBalance).apply {
                    text = it.data?.money
                }
            }
        }
    }

    // Runs on every return to the screen, such as coming back from the payment screen, so tiers
    // and balance are fetched again. On first start the ladder is requested both here and in
    // initView.
    override fun onResume() {
        super.onResume()
        topupViewModel.startRequest()
        mainViewModel.requestUserInfo()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvBarTitle).apply {
            text = "充值"
        }
        topupViewModel.startRequest()
    }

    private fun setupLadder(list: TopupLadder) {
        setupAdapter(list)
        setupAmountInput(list)
        setupButtons(list)
    }

    private fun setupButtons(list: TopupLadder) {
        findViewById<TextView>(R.id.tvProtocol).setOnClickListener {
            val intent = Intent(this, ArticleActivity::class.java)
            intent.putExtra("ArticleName", "recharge_agreement")
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            val intent = Intent(this, TopupPayActivity::class.java)
            // isCustomAmount true means the amount was typed. Only Money goes out, with Type 2.
            // Otherwise Type 1 sends the ID and Money of the chosen tier.
            if (topupViewModel.isCustomAmount) {//用户选择键盘（其他）自行输入金额
                intent.putExtra("Money", etAmount.text.toString())
                intent.putExtra("Type", 2)
            } else {
                intent.putExtra("Type", 1)
                // The loop does not stop at a match, so if several items had isChoice set, the
                // last one's ID and Money are sent.
                list.forEach {//找到当前的选项模板对象
                    if (it.isChoice) {
                        intent.putExtra("ID", it.id)
                        intent.putExtra("Money", it.money)
                    }
                }
            }
            startActivityForResult(intent, 200)
        }

    }

    private fun setupAdapter(list: TopupLadder) {
        adapter = WalletTopupAdapter(this, list)
        adapter.setOnItemClickListener { position ->
            if (position == list.size - 1) {//当点击的是最后一项——其他按钮时
                refreshPayState(list)//动态获取用户输入的内容，计算充值
                etAmount.requestFocus()
            } else {//充值金额选定
                findViewById<TextView>(R.id.tvSubmit).isEnabled = true
                topupViewModel.isCustomAmount = false
                findViewById<TextView>(R.id.tvTopupAmount).text = (list[position].money.toDouble() + list[position].give_money.toDouble()).toString()
                etAmount.clearFocus()
                KeyboardUtils.hideSoftInput(etAmount)
            }
        }
        // setupLadder runs on every ladder emission, so the decoration is added only when none is
        // present, which keeps the spacing from stacking.
        if (findViewById<RecyclerView>(R.id.rvChoice).itemDecorationCount == 0) {
            findViewById<RecyclerView>(R.id.rvChoice).addItemDecoration(
                    SpaceItemDecoration(
                            resources.getDimensionPixelSize(R.dimen.dp8)
                    )
            )
        }
        rvChoice.adapter = adapter
        rvChoice.requestFocus()
    }

    private fun setupAmountInput(list: TopupLadder) {
        // Gaining focus by tapping the input also selects the "其他" entry, so the list highlight
        // and the custom mode stay in step.
        etAmount.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                refreshPayState(list)
                adapter.selectLast()
            }
        }
        etAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Edits made while a tier is chosen are ignored, so the preview keeps showing that
                // tier's total.
                if (topupViewModel.isCustomAmount) {
                    updateAmountText(s.toString(), list)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * 刷新充值状态——即点击其他按钮之后
     */
    private fun refreshPayState(list: TopupLadder) {
        // The submit button is enabled whenever any text is present, even text that does not parse
        // as a number.
        topupViewModel.isCustomAmount = true
        findViewById<TextView>(R.id.tvSubmit).apply {
            isEnabled = etAmount.text.isNotEmpty()//将进行按钮的状态与判空语句绑定，当有输入时激活该按钮
        }
        updateAmountText(etAmount.text.toString(), list)
        KeyboardUtils.showSoftInput(etAmount)
    }

    /**
     * 本方法仅仅用于设置用户在下面的editText框内输入的数字
     * @param edit 用户输入的字符串
     * @param list 充值规则的集合
     */
    private fun updateAmountText(edit: String, list: TopupLadder) {
        // Empty input shows "0.0" and leaves the submit button disabled.
        if (edit.isEmpty()) {//当第一次选中且未做输入操作时（初始状态，人为设定）
            findViewById<TextView>(R.id.tvTopupAmount).text = "0.0"
        } else {
            //动态获取输入的数字内容，并且计算出满足的条款的规则，也就是你充值对象是哪一个，可以获取赠送的价格
            val editMoney = edit.toDoubleOrNull() ?: 0.0
            var giveMoney = 0.0
            // Walks the tiers in list order, leaving out the trailing "其他" entry. It keeps the
            // bonus of the last tier whose money is at most the input and stops at the first
            // larger one, which assumes the tiers ascend. With tiers 100/10 and 200/30, an input
            // of 150 gives a bonus of 10 and shows "160.0", while 50 shows "50.0".
            for (i in 0 until list.size - 1) {
                if (editMoney >= list[i].money.toDouble()) {
                    giveMoney = list[i].give_money.toDouble()
                } else {
                    break
                }
            }
            findViewById<TextView>(R.id.tvTopupAmount).apply {
                text = (editMoney + giveMoney).toString()
            }
        }
        findViewById<TextView>(R.id.tvSubmit).apply {
            isEnabled = edit.isNotEmpty()
        }


    }

}
