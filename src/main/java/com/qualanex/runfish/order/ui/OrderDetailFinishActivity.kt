/*
 * Loads one order's detail by its number and fills a read-only detail screen from it, with actions
 * to evaluate the order or to order again. initView starts the load and wires the toolbar and
 * order-again button; the loaded data arrives through observeData, which fills the goods list, the
 * info rows and the evaluate button. When the evaluation screen comes back with result 1 for
 * request 1, evaluated is set. After that, both the toolbar arrow and system back return result 1
 * with the original OrderIndex, so the caller can update that entry.
 */
package com.qualanex.runfish.order.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qualanex.runfish.MainNewActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.AttrsItemInfo
import com.qualanex.runfish.base.common.util.maskPhone
import com.qualanex.runfish.bean.shop.OrderGoodsList
import com.qualanex.runfish.order.vm.VMOrderManager
import com.qualanex.runfish.shop.ShopOrderEvaluateActivity
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullListViewAdapter
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullListView
import com.solrebex.toolslibrary.utils.extensions.hide
import com.solrebex.toolslibrary.utils.extensions.show

/**
 * 已完成订单详情
 */
class OrderDetailFinishActivity : BaseActivity() {

    private val tag = "OrderDetailFinishActivity"

    /**
     * Set only in onActivityResult after a successful evaluation; it decides whether leaving this
     * screen returns result 1 to the caller.
     */
    private var evaluated: Boolean = false

    private val viewModel by viewModels<VMOrderManager>()

    /**
     * Backing list for the lazily built adapter; observeData refills it in place with clear then
     * addAll instead of replacing it, so the adapter keeps seeing the current goods.
     */
    private val goodsList = mutableListOf<OrderGoodsList>()
    private val goodsAdapter by lazy { OrderGoodsAdapter(getGoodsList()) }

    fun getGoodsList() = goodsList


    override fun getLayoutId(): Int = R.layout.activity_order_detail_finish

    override fun observeData() {
        viewModel.orderDetailLiveData.observeResult {
            it.data?.let {

                // When goods_info is empty the list view is only hidden and goodsList keeps
                // whatever it held before.
                if (it.goods_info.isNotEmpty()) {
                    goodsList.clear()
                    goodsList.addAll(it.goods_info)

                    findViewById<NestFullListView>(R.id.goodsListView).setAdapter(getGoodsAdapter())
                    findViewById<NestFullListView>(R.id.goodsListView).show()
                } else {
                    findViewById<NestFullListView>(R.id.goodsListView).hide()
                }

                // The order-again button is shown only when activity_id is null or empty.
                if (TextUtils.isEmpty(it.activity_id)) {
                    findViewById<TextView>(R.id.tvOrderAgain).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvOrderAgain).visibility = View.GONE
                }
                findViewById<AttrsItemInfo>(R.id.aiiOrderNo).setItemInfo(it.no)
                findViewById<AttrsItemInfo>(R.id.aiiOrderTime).setItemInfo(it.order_time)
                findViewById<TextView>(R.id.tvAmount).text = "￥" + it.money
                findViewById<AttrsItemInfo>(R.id.atiDistance).setItemInfo("${it.distance}公里")
                findViewById<AttrsItemInfo>(R.id.atiRemark).setItemInfo(it.remark)
                findViewById<TextView>(R.id.tvStatus).text =it.status_name

                it.type_name?.let {name ->
                    findViewById<TextView>(R.id.tvTaskType).text = name
                }

                // The evaluate button appears only for status 7. An order with no goods opens
                // OrderEvaluateActivity and any other opens ShopOrderEvaluateActivity, both with
                // request code 1, which onActivityResult checks.
                findViewById<TextView>(R.id.tvEvaluate).visibility = if (it.status == 7) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.tvEvaluate).setOnClickListener { v ->
                    startActivityForResult(Intent(this@OrderDetailFinishActivity, if (it.goods_info.isEmpty()) OrderEvaluateActivity::class.java else ShopOrderEvaluateActivity::class.java).apply {
                        putExtra("OrderNo", it.no)
                        putExtra("RiderName", it.rider_name)
                    }, 1)
                }

                // The four info rows are relabelled by order type. Types 1 and 2 fill all four
                // rows with both addresses and masked phones, while types 3, 4 and 5 hide the rows
                // they do not use. Any other type leaves tvType and the rows as the layout defines
                // them.
                when (it.type) {
                    1, 2 -> {
                        findViewById<TextView>(R.id.tvType).text = if (it.type == 2) "帮我送" else "帮我取"
                        findViewById<AttrsItemInfo>(R.id.aiiMenu1).setItem(if (it.type == 2) "发货地址" else "取货地址")
                        // The address text is place, with null treated as empty, followed directly
                        // by floor with no separator; for example, place "A" and floor "3F" give
                        // "A3F".
                        findViewById<AttrsItemInfo>(R.id.aiiMenu1).setItemInfo((it.first_address.place ?: "") + it.first_address.floor)

                        findViewById<AttrsItemInfo>(R.id.aiiMenu2).setItem(if (it.type == 2) "发货电话" else "取货电话")
                        findViewById<AttrsItemInfo>(R.id.aiiMenu2).setItemInfo(it.first_address.phone.maskPhone())

                        findViewById<AttrsItemInfo>(R.id.aiiMenu3).setItem("收货地址")
                        findViewById<AttrsItemInfo>(R.id.aiiMenu3).setItemInfo((it.last_address.place ?: "") + it.last_address.floor)

                        findViewById<AttrsItemInfo>(R.id.aiiMenu4).setItem("收货电话")
                        findViewById<AttrsItemInfo>(R.id.aiiMenu4).setItemInfo(it.last_address.phone.maskPhone())
                    }
                    3 -> {
                        findViewById<TextView>(R.id.tvType).text = "帮我买"
                        findViewById<AttrsItemInfo>(R.id.aiiMenu4).visibility = View.GONE

                        findViewById<AttrsItemInfo>(R.id.aiiMenu1).setItem("买货地址")
                        // The buy address falls back to a fixed text whenever first_address_info
                        // is empty, even if first_address itself has data.
                        if (it.first_address_info.isNotEmpty()) {
                            findViewById<AttrsItemInfo>(R.id.aiiMenu1).setItemInfo((it.first_address.place ?: "") + it.first_address.floor)
                        } else {
                            findViewById<AttrsItemInfo>(R.id.aiiMenu1).setItemInfo("收货地点附近2-3km范围内购买")
                        }

                        findViewById<AttrsItemInfo>(R.id.aiiMenu2).setItem("收货地址")
                        findViewById<AttrsItemInfo>(R.id.aiiMenu2).setItemInfo((it.last_address.place ?: "") + it.last_address.floor)

                        findViewById<AttrsItemInfo>(R.id.aiiMenu3).setItem("收货电话")
                        findViewById<AttrsItemInfo>(R.id.aiiMenu3).setItemInfo(it.last_address.phone.maskPhone())
                    }
                    4 -> {
                        findViewById<TextView>(R.id.tvType).text = "帮我排"
                        findViewById<AttrsItemInfo>(R.id.aiiMenu3).visibility = View.GONE
                        findViewById<AttrsItemInfo>(R.id.aiiMenu4).visibility = View.GONE

                        findViewById<AttrsItemInfo>(R.id.aiiMenu1).setItem("排队地址")
                        findViewById<AttrsItemInfo>(R.id.aiiMenu1).setItemInfo((it.first_address.place ?: "") + it.first_address.floor)

                        findViewById<AttrsItemInfo>(R.id.aiiMenu2).setItem("发单人")
                        findViewById<AttrsItemInfo>(R.id.aiiMenu2).setItemInfo(it.first_address.phone.maskPhone())
                    }
                    5 -> {
                        findViewById<TextView>(R.id.tvType).text = "万能帮帮"
                        findViewById<AttrsItemInfo>(R.id.aiiMenu3).visibility = View.GONE
                        findViewById<AttrsItemInfo>(R.id.aiiMenu4).visibility = View.GONE

                        findViewById<AttrsItemInfo>(R.id.aiiMenu1).setItem("帮帮地址")
                        findViewById<AttrsItemInfo>(R.id.aiiMenu1).setItemInfo((it.first_address.place ?: "") + it.first_address.floor)

                        findViewById<AttrsItemInfo>(R.id.aiiMenu2).setItem("发单人")
                        findViewById<AttrsItemInfo>(R.id.aiiMenu2).setItemInfo(it.first_address.phone.maskPhone())
                    }
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        Log.e("Pty_Activity", "activity enter ==> " + this::class.java.name)
        // OrderNo is required: the !! throws if this screen was started without it.
        viewModel.loadOrderDetail(intent.getStringExtra("OrderNo")!!)

        // Defaults to -1 when absent and is only echoed back to the caller in the result.
        val index = intent.getIntExtra("OrderIndex", -1)

        findViewById<Toolbar>(R.id.toolbar).elevation = 0.0f

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            if (evaluated){
                val intent = Intent().apply {
                    putExtra("OrderIndex", index)
                }
                setResult(1, intent)
            }
            finish()
        }
        // Type only picks the toolbar title: 4, which is also the default, gives one title and any
        // other value gives the other.
        val type = intent.getIntExtra("Type", 4)

        findViewById<TextView>(R.id.tvBarTitle).text = if (type == 4) "已完成订单" else "已取消订单"


        findViewById<TextView>(R.id.tvOrderAgain).setOnClickListener { view ->
            val intent = Intent(this, MainNewActivity::class.java)
            // If MainNewActivity is already in the task, CLEAR_TOP brings it forward and finishes
            // the activities above it, this one included. The "order_again" event is then posted
            // with an empty payload for observers of that key.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            LiveEventBus.get<String>("order_again").post("")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1 with result code 1 counts as a finished evaluation; the status text and
        // button are updated locally, without reloading the order.
        if (1 == requestCode && 1 == resultCode) {

            evaluated = true

            findViewById<TextView>(R.id.tvStatus).text = "已评价"
            findViewById<TextView>(R.id.tvEvaluate).visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // Mirrors the toolbar arrow, so both ways out report the evaluation to the caller.
        if (evaluated) {
            setResult(1, Intent().putExtra("OrderIndex", intent.getIntExtra("OrderIndex", -1)))
        }
        super.onBackPressed()
    }

    /**
     * Returns the same lazily created adapter each time, so repeated calls from observeData attach
     * one instance.
     */
    fun getGoodsAdapter(): NestFullListViewAdapter<OrderGoodsList> = goodsAdapter
}
