/*
 * Shows a list of coupons filtered by a status value passed in the fragment's arguments.
 * newInstance puts the status in a Bundle. initView reads it back, asks VMCoupon to load coupons
 * for it and then builds the adapter. observeData appends each delivered batch to the coupons list
 * that the adapter wraps and redraws the list. In bindData, the coupon's cate and type choose
 * which amount block is shown, and the fragment status sets the wording and colours of the side
 * button.
 */
package com.qualanex.runfish.publishorder.ui

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseFragment
import com.qualanex.runfish.bean.ResCouponListItem
import com.qualanex.runfish.publishorder.vm.VMCoupon
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import kotlinx.android.synthetic.main.coupon_new_fragment.*

class CouponNewFragment : BaseFragment(){
    private val viewModel by viewModels<VMCoupon>()
    private var adapter: RecyclerAdapter<ResCouponListItem>? = null

    // Starts at -1 and stays there if no "Status" argument arrives. In bindData, 0, 1 and 2 pick
    // the "use", "used" and "expired" styling; any other value leaves the button as the layout
    // defines it.
    private var status = -1

    // The adapter is built over this same ArrayList instance, so items added here appear once the
    // adapter is notified.
    private var coupons: ArrayList<ResCouponListItem>? = ArrayList()

    override fun getLayoutId() = R.layout.coupon_new_fragment

    override fun observeData() {
        viewModel.couponLiveData.observeResult {
            // Results are appended, not replaced, so loading a second time adds to the items
            // already shown. A result with null data changes nothing.
            it.data?.let { coupons ->
                this.coupons!!.addAll(coupons)
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun initView() {
        // Pull-to-refresh is on and load-more is off, matching the single request made in
        // initView.
        couponSmartRefresh.setEnableRefresh(true)
        couponSmartRefresh.setEnableLoadMore(false)


        //仅在用到了SmartRefresh下拉刷新上拉加载功能可以参考以下写法
        couponSmartRefresh.setOnRefreshListener(OnRefreshListener {
            // Only closes the refresh header after 2000 ms; no new request is made, so the list
            // stays as loaded.
            it.finishRefresh(2000)
        })
        couponSmartRefresh.setOnLoadMoreListener(OnLoadMoreListener {
            it.finishLoadMore(2000)
        })


        // Reads the key written by newInstance. It falls back to -1 when the arguments or the key
        // are absent.
        status = arguments?.getInt("Status", -1) ?: -1

        requestCoupons()
        Log.d("qiaotongtianxia", "CouponNewFragment processLogic ==========")
        setupAdapter()
    }

    private fun requestCoupons() {
        // Sends the status as a string, so status 2 is sent as "2". The other two arguments are
        // fixed.
        viewModel.loadCoupons("",
            status.toString(),
            "0")
    }

    companion object {
        /**
         * The status travels in the arguments Bundle so that initView can read it when the view is
         * built.
         */
        fun newInstance(status: Int): CouponNewFragment {
            val args = Bundle()
            val fragment = CouponNewFragment()
            args.putInt("Status", status)
            fragment.arguments = args
            return fragment
        }
    }

    // Message 1 ends a refresh as successful and message 2 ends a load-more as failed. Message 3
    // closes the slideRv menu if that view exists. Returning false lets the Handler's own
    // handleMessage run as well.
    private val mHandler = Handler {
        when (it.what) {
            1 -> {
                couponSmartRefresh.finishRefresh(true)
            }
            2 -> {
                couponSmartRefresh.finishLoadMore(false)
            }
            3 -> {
                //关闭滑动菜单
                Log.d("qiaotongtianxia", "mHandler 消息处理 ${slideRv == null}")
                if (slideRv != null) {
                    slideRv.closeMenu()
                }
            }
        }
        false
    }

    /**
     * 数据适配器初始化
     */
    private fun setupAdapter() {
        val recyclerView = recyclerView

        adapter = object : RecyclerAdapter<ResCouponListItem>(coupons!!) {

            override fun getLayoutIdByType(viewType: Int): Int {
                return R.layout.activity_coupon_new_item
            }

            // With cate 1 and type 1, or with cate 2, the full-minus block shows cut_money. With
            // cate 1 and type 2, the discount block shows something like "8" and ".5折" for
            // discount_0 "8" and discount_1 "5". Any other pairing changes none of these views or
            // the coupon name.
            override fun RecyclerViewHolder.bindData(item: ResCouponListItem, position: Int) {
                val manjianLinearLayout =
                    getView(R.id.fullMinusLl) as LinearLayout
                val currencySymbolTV =
                    getView(R.id.currency_symbol_tv) as TextView
                var couponNameTV =

                    getView(R.id.coupon_name_tv) as TextView
                val moneyTV =
                    getView(R.id.money_tv) as TextView
                val zkLinearLayout =
                    getView(R.id.discountLl) as LinearLayout
                val discount1TV =
                    getView(R.id.discount1_tv) as TextView
                val discount2TV =
                    getView(R.id.discount2_tv) as TextView

                val cate: Int = item.cate
                val type: Int = item.type

                Log.d("qiaotongtianxia", "CouponNewFragment bindData cate = $cate, type = $type")

                when (cate) {
                    1 -> {
                        when (type) {
                            1 -> {
                                couponNameTV.text = "满减券"

                                manjianLinearLayout.visibility = View.VISIBLE
                                zkLinearLayout.visibility = View.GONE

                                moneyTV.text = item.cut_money

                            }
                            2 -> {
                                couponNameTV.text = "折扣券"

                                manjianLinearLayout.visibility = View.GONE
                                zkLinearLayout.visibility = View.VISIBLE

                                discount1TV.text = item.discount_0
                                discount2TV.text = "." + item.discount_1 + "折"

                            }
                        }
                    }
                    2 -> {
                        couponNameTV.text = "店铺跑腿券"

                        manjianLinearLayout.visibility = View.VISIBLE
                        zkLinearLayout.visibility = View.GONE

                        moneyTV.text = item.cut_money
                    }
                }



                setText(R.id.maxCutTv, "最高减" + item.max_cut_money + "元")
                // Parses full_money as a number. For example, "0" gives 无门槛 and "20" gives 满20元可用.
                if (item.full_money.toDouble() <= 0) {
                    setText(R.id.fullUseTv, "无门槛")
                } else {
                    setText(R.id.fullUseTv, "满" + item.full_money + "元可用")
                }

                // With no end time, this text is cleared.
                if (item.endtime_text != null) {
                    setText(R.id.expiration_period_tv, "有效期至 " + item.endtime_text)
                } else {
                    setText(R.id.expiration_period_tv, "")
                }

                // Applies the same threshold rule as above to the usage-limit line.
                if (item.full_money.toDouble() <= 0) {
                    setText(R.id.useLimitTv, "使用限制 无门槛")
                } else {
                    setText(R.id.useLimitTv, "使用限制 满" + item.full_money + "元可用")
                }


                // 立即使用按钮点击
                when (status) {
                    // Only the block that matches the status runs. For status 0, tapping the
                    // button posts an empty string on the "order_again" event and then finishes
                    // the host activity.
                    0 -> {
                        (getView(R.id.useTv) as TextView)
                            .setOnClickListener(View.OnClickListener {
                                LiveEventBus.get<String>("order_again").post("")

                                activity!!.finish()

                            })
                        setText(R.id.useTv, "立\n即\n使\n用")
                        // The orange call on useTv a few lines below overrides this white colour.
                        setTextColor(R.id.useTv, Color.parseColor("#FFFFFFFF"))
                        setTextColor(R.id.coupon_name_tv, Color.parseColor("#FF333333"))
                        setTextColor(R.id.useTv, Color.parseColor("#FFFF7600"))
                        setTextColor(R.id.currency_symbol_tv, Color.parseColor("#FFFF7600"))
                        setTextColor(R.id.money_tv, Color.parseColor("#FFFF7600"))
                        setTextColor(R.id.discount1_tv, Color.parseColor("#FFFF7600"))
                        setTextColor(R.id.discount2_tv, Color.parseColor("#FFFF7600"))
                    }
                }

                // 已使用
                when (status) {
                    // Used coupons get grey text. This block sets the button text but no click
                    // listener.
                    1 -> {
                        setText(R.id.useTv, "已\n使\n用")
                        setTextColor(R.id.useTv, Color.parseColor("#FFFFFFFF"))
                        setTextColor(R.id.coupon_name_tv, Color.parseColor("#FF9EA0A4"))
                        setTextColor(R.id.useTv, Color.parseColor("#FF9EA0A4"))
                        setTextColor(R.id.currency_symbol_tv, Color.parseColor("#FF9EA0A4"))
                        setTextColor(R.id.money_tv, Color.parseColor("#FF9EA0A4"))
                        setTextColor(R.id.discount1_tv, Color.parseColor("#FF9EA0A4"))
                        setTextColor(R.id.discount2_tv, Color.parseColor("#FF9EA0A4"))
                    }
                }

                // 已过期
                when (status){
                    // Expired coupons get the same grey styling as used ones, with only the button
                    // text changed.
                    2 -> {
                        setText(R.id.useTv, "已\n过\n期")
                        setTextColor(R.id.useTv, Color.parseColor("#FFFFFFFF"))
                        setTextColor(R.id.coupon_name_tv, Color.parseColor("#FF9EA0A4"))
                        setTextColor(R.id.useTv, Color.parseColor("#FF9EA0A4"))
                        setTextColor(R.id.currency_symbol_tv, Color.parseColor("#FF9EA0A4"))
                        setTextColor(R.id.money_tv, Color.parseColor("#FF9EA0A4"))
                        setTextColor(R.id.discount1_tv, Color.parseColor("#FF9EA0A4"))
                        setTextColor(R.id.discount2_tv, Color.parseColor("#FF9EA0A4"))
                    }
                }
            }
        }
        // The item click handler is empty, so tapping a row does nothing; only the status-0 button
        // reacts to taps.
        adapter?.setListener {
            onItemClick { _, _, _ ->

            }
        }

        // The adapter is attached only after setupAdapter has built it.
        recyclerView.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
