/*
 * Shows one order that is waiting for payment. initView asks VMOrderManager to load the order
 * named by the "OrderNo" extra, and observeData draws each result through showOrderType and
 * showAmountInfo, refills the goods list and starts a countdown to end_time. The pay button opens
 * OrderPayNewActivity with request code 200. If that screen returns result code 400,
 * onActivityResult reloads the detail and passes 400 back to this screen's caller. timerDisposable
 * is shared by every load and by onDestroy, so there is at most one running timer.
 */
package com.qualanex.runfish.order.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.util.formatDuration
import com.qualanex.runfish.bean.OrderListBean
import com.qualanex.runfish.bean.cover
import com.qualanex.runfish.bean.shop.OrderGoodsList
import com.qualanex.runfish.order.vm.VMOrderManager
import com.qualanex.runfish.publishorder.ui.FeeDetailActivity
import com.qualanex.runfish.publishorder.ui.OrderPayNewActivity
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullListViewAdapter
import com.solrebex.toolslibrary.utils.extensions.hide
import com.solrebex.toolslibrary.utils.extensions.show
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_order_detail_wait_pay.*
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class OrderDetailWaitPayActivity : BaseActivity() {

    /**
     * viewModels only returns a Lazy; the orderManager getter reads it on first use, which is the
     * load call in initView.
     */
    private val managerLazy = viewModels<VMOrderManager>()
    private var timerDisposable: Disposable? = null
    /**
     * The adapter from goodsAdapterLazy is built on this same list, so clearing and refilling it
     * is how new goods reach the adapter.
     */
    val goodsList: MutableList<OrderGoodsList> = ArrayList()
    private val goodsAdapterLazy = lazy {
        OrderGoodsAdapter(goodsList)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail_wait_pay
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty order number instead of null.
        orderManager.loadOrderDetail(intent.getStringExtra("OrderNo").orEmpty())
        toolbar.elevation = 0f
        toolbar.setNavigationOnClickListener { finish() }
        tvBarTitle.text = "待支付订单"
    }

    override fun observeData() {
        orderManager.orderDetailLiveData.observeResult {
            it.data?.let { bean ->
                //订单类型相关详情的状态
                showOrderType(bean)
                showAmountInfo(bean)

                // The listener is set again on every result so that it captures the latest bean.
                tvFeeDetail.setOnClickListener {
                    val intent = Intent(this, FeeDetailActivity::class.java)
                    intent.putExtra("Type",bean.type)
                    intent.putExtra("Bean",bean.cover())
                    startActivity(intent)
                }
                if (bean.goods_info.isNotEmpty()) {
                    goodsList.clear()
                    goodsList.addAll(bean.goods_info)
                    // The lazy adapter is the same instance on each load; it reads goodsList,
                    // which was just refilled.
                    goodsListView.setAdapter(getGoodsAdapter())
                    goodsListView.show()
                }else{
                    goodsListView.hide()
                }
                // Refresh the remaining payment time once per second
                timerDisposable?.dispose()
                // The previous timer is disposed first, so a reload after payment does not leave
                // two timers writing tvTimeRemaining. intervalRange emits 86400 ticks on the main
                // thread: the first one at once, then one per second. Each tick computes end_time
                // in seconds minus the current epoch seconds. For example, an end_time of 1000 and
                // a current time of 940 pass 60 to formatDuration.
                timerDisposable =
                    Observable.intervalRange(0, 24 * 3600, 0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribe {
                            tvTimeRemaining.text =
                                formatDuration(bean.end_time.toLong() - System.currentTimeMillis() / 1000)
                        }

            }
        }
    }

    private fun showOrderType(bean: OrderListBean) {
        // A type outside 1 to 5 leaves every view unchanged. Types 4 and 5 hide the end-address
        // block and show only the start address.
        when (bean.type) {
            1 -> {
                llAddressEnd.visibility = View.VISIBLE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_qu)
                ivAddressEnd.setImageResource(R.drawable.ic_order_shou)
                showStartAddress(bean)
                showEndAddress(bean)
            }

            2 -> {
                llAddressEnd.visibility = View.VISIBLE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_fa)
                ivAddressEnd.setImageResource(R.drawable.ic_order_shou)
                showStartAddress(bean)
                showEndAddress(bean)
            }
            3 -> {
                llAddressEnd.visibility = View.VISIBLE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_mai)
                ivAddressEnd.setImageResource(R.drawable.ic_order_shou)
                // With no first_address_info, type 3 hides the start contact and shows fixed text
                // in place of the start address.
                if (bean.first_address_info.isEmpty()) {
                    tvContactStart.visibility = View.GONE
                    tvAddressStart.text = "收货地点附近2-3km范围内购买"
                } else {
                    showStartAddress(bean)
                }
                showEndAddress(bean)
            }
            4 -> {
                llAddressEnd.visibility = View.GONE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_pai)
                showStartAddress(bean)
            }
            5 -> {
                llAddressEnd.visibility = View.GONE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_bang)
                showStartAddress(bean)
            }
        }
    }

    private fun showAmountInfo(bean: OrderListBean) {
        tvAmount.text = bean.money
        tvCoupon.text = "已优惠" + bean.coupon_money + "元"
        atiRemark.setItemInfo(bean.remark)
        atiOrderNo.setItemInfo(bean.no)

        // Request code 200 is the one that onActivityResult checks.
        tvPay.setOnClickListener {
            val intent = Intent(this, OrderPayNewActivity::class.java)
            intent.putExtra("OrderNo", bean.no)
            intent.putExtra("OrderMoney", bean.money)
            startActivityForResult(intent, 200)
        }
        // Types 1 and 2 share the pick-time and item-type rows and differ only in the pick-time
        // label. Type 3 reuses atiItemType together with its own buy-time row.
        when (bean.type) {
            5 -> {
                atiTaskTime.visibility = View.VISIBLE
                atiTaskType.visibility = View.VISIBLE
                atiTaskAmount.visibility = View.VISIBLE
                atiTaskTime.setItemInfo(bean.start_time_text)
                bean.type_name?.let {
                    atiTaskType.setItemInfo(it)
                }
                atiTaskAmount.setItemInfo(bean.service_fee + "元")
            }
            2, 1 -> {
                atiPickTime.visibility = View.VISIBLE
                atiItemType.visibility = View.VISIBLE
                bean.type_name?.let {
                    atiItemType.setItemInfo(it)
                }
                atiPickTime.setItemInfo(bean.start_time_text)
                if (bean.type == 2) {
                    atiPickTime.setItem("发货时间")
                } else {
                    atiPickTime.setItem("取货时间")
                }
            }
            4 -> {
                atiQueueTime.visibility = View.VISIBLE
                atiQueueDuration.visibility = View.VISIBLE
                //排队时间
                atiQueueTime.setItemInfo(bean.start_time_text)
                //排队时长
                atiQueueDuration.setItemInfo("${bean.spend_time}分")
            }
            3 -> {
                atiBuyTime.visibility = View.VISIBLE
                atiItemType.visibility = View.VISIBLE
                atiBuyTime.setItemInfo(bean.start_time_text)
                bean.type_name?.let { atiItemType.setItemInfo(it) }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops the one-second ticks from updating views after the screen is gone.
        timerDisposable?.dispose()
    }

    private fun showEndAddress(bean: OrderListBean) {
        tvAddressEnd.text = bean.last_address.place + " " + bean.last_address.floor
        tvContactEnd.text =
            bean.last_address.name + genderLabel("0", bean.last_address.sex) + " " + bean.last_address.phone
    }

    private fun showStartAddress(bean: OrderListBean) {
        tvAddressStart.text = bean.first_address.place + " " + bean.first_address.floor
        tvContactStart.text =
            bean.first_address.name + genderLabel(bean.store_id, bean.first_address.sex) + " " + bean.first_address.phone
    }


    // Store addresses get no form of address
    private fun genderLabel(storeId: String, gender: Int?): String {
        when {
            // toInt throws on a store id that is not numeric. As a worked case, "12" gives an
            // empty label; with "0", a sex of 1 gives the first label, and any other value or null
            // gives the second.
            storeId.toInt() > 0 -> return ""
            gender != null -> if (gender == 1) return "男士" else return "女士"
            else -> return "女士"
        }
    }

    private val orderManager: VMOrderManager
        get() = managerLazy.value

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the pay screen's request code 200 with result code 400 triggers the reload; other
        // results are ignored.
        if (requestCode == 200 && resultCode == 400) {
            // The reload reads the order number from this activity's own launching intent, not
            // from the returned data. setResult then forwards 400 so the caller can refresh as
            // well.
            orderManager.loadOrderDetail(intent.getStringExtra("OrderNo").orEmpty())
            setResult(400)
        }
    }

    fun getGoodsAdapter(): NestFullListViewAdapter<OrderGoodsList> {
        // The first call builds OrderGoodsAdapter over goodsList, and later calls return that same
        // adapter.
        return goodsAdapterLazy.value
    }
}
