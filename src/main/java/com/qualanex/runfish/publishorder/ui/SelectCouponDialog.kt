/*
 * Shows a full-screen dialog that lists coupons with single-choice radio icons and reports the
 * chosen coupon's index to an OnNumChangeListener. setData must run first to fill `coupons` and
 * store the listener. onResume then builds the adapter from that list, using the row views that
 * initView looked up. Taps on rows flip the `selected` flags on the shared `coupons` items and
 * keep `selectedIndex` in step. The confirm button hands that index to the listener and then
 * dismisses the dialog.
 */
package com.qualanex.runfish.publishorder.ui

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.bean.ResCouponListItem
import com.qualanex.runfish.shop.OnNumChangeListener
import com.qualanex.runfish.widget.dialog.BaseDialogFragment
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder

class SelectCouponDialog : BaseDialogFragment(), View.OnClickListener {
    override fun getStyleResId() = R.style.myDialogActivity

    override fun getLayoutId() = R.layout.select_help_by_coupon_dialog

    private lateinit var cancelTv: TextView
    private lateinit var confirmTv: TextView
    private lateinit var titleTv: TextView
    private lateinit var couponRv: RecyclerView
    private lateinit var adapter: RecyclerAdapter<ResCouponListItem>
    /**
     * Receives the confirmed index. While it is null, confirm only dismisses the dialog.
     */
    private var callback: OnNumChangeListener? = null
    /**
     * The adapter shares this list. Row taps write the `selected` flags on these item objects in
     * place, so the items passed to setData keep the last choice.
     */
    val coupons: MutableList<ResCouponListItem> = arrayListOf()
    /**
     * Position in `coupons` of the chosen coupon, or -1 when none is chosen.
     */
    private var selectedIndex = -1

    /**
     * Sizes the window to fill the screen and places it by getGravity() before the base class
     * starts the dialog.
     */
    override fun onStart() {
        val window = dialog!!.window
        val windowParams = window!!.attributes
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.gravity = getGravity()
        dialog!!.window!!.attributes = windowParams
        super.onStart()
    }

    /**
     * Appends to `coupons` instead of replacing it. Call this before the dialog resumes, because
     * the list is only read when onResume builds the adapter.
     */
    fun setData(list: ArrayList<ResCouponListItem>, listener: OnNumChangeListener) {
        coupons.addAll(list)
        callback = listener
        Log.d("qiaotongtianxia", "优惠券数量 size = ${coupons.size}")
    }

    override fun onResume() {
        super.onResume()
        Log.d("qiaotongtianxia", "onResume 优惠券数量 size = ${coupons.size}")
        // The adapter is rebuilt on every resume from the current `coupons`. `selectedIndex` is
        // recovered from the items' `selected` flags.
        setupAdapter()
    }

    override fun initView(view: View) {
        cancelTv = view.findViewById(R.id.cancel_tv)
        confirmTv = view.findViewById(R.id.confirm_tv)
        cancelTv.setOnClickListener(this)
        confirmTv.setOnClickListener(this)
        titleTv = view.findViewById(R.id.title_tv)
        couponRv = view.findViewById(R.id.couponRv)
    }


    private fun setupAdapter() {
        // indexOfFirst gives -1 when no item is flagged, so a list with no flags starts with
        // nothing chosen.
        selectedIndex = coupons.indexOfFirst { it.selected }
        adapter = object :
            RecyclerAdapter<ResCouponListItem>(coupons, false) {
            override fun getLayoutIdByType(viewType: Int): Int {
                return R.layout.select_help_by_coupon
            }

            override fun RecyclerViewHolder.bindData(item: ResCouponListItem, position: Int) {
                val cate = item.cate
                val type = item.type

                val fullMinusLl = getView(R.id.fullMinusLl) as LinearLayout
                val tvCurrency = getView(R.id.currency_symbol_tv) as TextView
                val tvMoney = getView(R.id.money_tv) as TextView
                val discountLl = getView(R.id.discountLl) as LinearLayout
                val tvDiscount1 = getView(R.id.discount1_tv) as TextView
                val tvDiscount2 = getView(R.id.discount2_tv) as TextView
                val ivChoice = getView(R.id.ivChoice) as ImageView

                // For cate 1 the general label is written first. It is then replaced by the
                // type-specific label when type is 1 or 2, and type also decides which amount
                // layout shows.
                if (cate == 1) {//通用券
                    setText(R.id.coupon_name_tv,"通用券")
                    if (type == 1) {//1满减 2 折扣
                        fullMinusLl.visibility = View.VISIBLE
                        discountLl.visibility = View.GONE
                        setText(R.id.coupon_name_tv,"满减券")
                        tvMoney.text = item.cut_money
                    } else if (type == 2) {
                        fullMinusLl.visibility = View.GONE
                        discountLl.visibility = View.VISIBLE
                        setText(R.id.coupon_name_tv,"折扣券")
                        tvDiscount1.text = item.discount_0
                        // Example: a discount_0 of "8" and a discount_1 of "5" render as "8"
                        // followed by ".5折".
                        tvDiscount2.text = "." + item.discount_1 + "折"
                    }
                } else if (cate == 2) {
                    setText(R.id.coupon_name_tv,"店铺跑腿券")
                    fullMinusLl.visibility = View.VISIBLE
                    discountLl.visibility = View.GONE
                    tvMoney.text = item.cut_money

                }


                setText(R.id.maxCutTv,"最高减${item.max_cut_money}元")
                // A full_money of 0 or below counts as no minimum spend. For example, "0.00" shows
                // the no-threshold text, while "20" shows the spend-20 text.
                if (item.full_money.toDouble() <= 0) setText(R.id.fullUseTv,"无门槛")
                else setText(R.id.fullUseTv,"满${item.full_money}元可用")


                if (item.endtime_text != null) setText(R.id.expiration_period_tv,"有效期至 ${item.endtime_text}")
                else setText(R.id.expiration_period_tv,"")
                if (item.full_money.toDouble() <= 0) setText(R.id.useLimitTv,"使用限制 无门槛")
                else setText(R.id.useLimitTv,"使用限制 满${item.full_money}元可用")

                Log.d("qiaotongtianxia", "优惠券 选中 = ${item.selected}")
                if(item.selected){
                    ivChoice.setImageResource(R.drawable.ic_radio_sel)
                    // Binding a flagged row also resyncs `selectedIndex` to that row's position.
                    selectedIndex = position
                }else{
                    ivChoice.setImageResource(R.drawable.ic_radio_unsel)
                }
            }
        }
        adapter.setListener {
            onItemClick {
                bean: ResCouponListItem, position: Int, view: View ->

                coupons[position].also {
                    if(it.selected){
                        it.selected = false
                        selectedIndex = -1
                    }else{
                        for (item in 0 until coupons.size) {
                            coupons[item].selected = false
                        }
                        coupons[position].selected = true
                        selectedIndex = position
                    }
                }

                // Redraws all rows so that both the old and the new radio icons update.
                adapter.notifyDataSetChanged()

            }
        }
        couponRv.setAdapter(adapter)
    }

    override fun onClick(v: View?) {
        // Cancel dismisses the dialog without calling the listener.
        when (v!!.id) {
            R.id.cancel_tv -> dismiss()
            R.id.confirm_tv -> {
                // Both branches pass the same value: the chosen index, or -1 when nothing is
                // chosen.
                if (selectedIndex == -1) {
                    callback?.onNumChanged(-1)
                } else {
                    callback?.onNumChanged(selectedIndex)
                }
                dismiss()
            }
        }
    }
}
