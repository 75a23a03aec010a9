/*
 * Shows a coupon list loaded through VMCoupon and, when started with a Type extra, lets the user
 * pick one coupon or the no-coupon option and return the choice to the caller. readIntentExtras
 * sets selection mode and starts loading before listeners are bound, and observeData builds the
 * adapter when the list arrives. selectedCoupon is shared state, written by the adapter listener
 * and the no-coupon toggle and read on confirm.
 */
package com.qualanex.runfish.publishorder.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.ArticleActivity
import com.qualanex.runfish.bean.ResCouponListItem
import com.qualanex.runfish.publishorder.ui.adapter.CouponAdapter
import com.qualanex.runfish.publishorder.vm.VMCoupon
import kotlinx.android.synthetic.main.activity_coupon.*

class CouponActivity : BaseActivity() {

    private val TAG = CouponActivity::class.java.name
    private val viewModel by viewModels<VMCoupon>()
    private var type: Int? = null
    private lateinit var couponAdapter: CouponAdapter
    private var showOptions = false
    private var balance: String? = null
    // Coupon picked in the list; null confirms as result code 4.
    private var selectedCoupon: ResCouponListItem? = null


    override fun getLayoutId(): Int = R.layout.activity_coupon

    override fun observeData() {
        viewModel.couponLiveData.observeResult {
            it.data?.let { resCouponList ->
                couponAdapter = CouponAdapter(this, resCouponList, showOptions)
                if (showOptions) {
                    couponAdapter.setListener {
                        ivNouse.isSelected = false
                        selectedCoupon = it
                    }
                }
                rvCoupon.adapter = couponAdapter
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        readIntentExtras()
        bindListeners()
    }

    private fun readIntentExtras() {
        type = intent.getIntExtra("Type", -1)
        balance = intent.getStringExtra("Balance")
        // getIntExtra never returns null, so options show only when a Type other than -1 was
        // passed; e.g. Type 2 loads with "2", no extra loads with "-1".
        showOptions = type == null || type != -1
        viewModel.loadCoupons(balance, type.toString(), "0")
    }


    private fun bindListeners() {
        toolbar.setNavigationOnClickListener {
            finish()
        }
        tvSelect.visibility = if (showOptions) View.VISIBLE else View.INVISIBLE
        llOpt.visibility = if (showOptions) View.VISIBLE else View.GONE
        ivNouse.setOnClickListener {
            ivNouse.isSelected = !ivNouse.isSelected
            selectedCoupon = null
            // The adapter exists only after the first list arrives, so a tap before then skips
            // clearing.
            if (::couponAdapter.isInitialized) couponAdapter.clearSelection()
        }
        tvSure.setOnClickListener {
            val intent = Intent()
            // The result depends only on selectedCoupon, not on the no-coupon icon state.
            if (selectedCoupon == null) {
                setResult(4, intent)
            } else {
                intent.putExtra("Bean", selectedCoupon)
                setResult(3, intent)
            }
            finish()
        }
        tvExplain.setOnClickListener {
            val intent = Intent(this, ArticleActivity::class.java)
            intent.putExtra("ArticleName", "coupons_instructions")
            startActivity(intent)
        }
    }
}
