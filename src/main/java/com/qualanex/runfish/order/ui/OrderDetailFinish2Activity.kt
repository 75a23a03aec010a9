/*
 * Shows one finished or cancelled errand order and lets the user evaluate it, reorder, copy its
 * number or call the people on it. initView loads the order named by the "OrderNo" extra and wires
 * the static buttons. observeData receives the result, then bindOrderDetail fills the rows by
 * order type, and bindStatus then overwrites the status and time rows. A successful evaluation
 * reported in onActivityResult sets evaluated and orderStatus. The back arrow and back key then
 * return the "OrderIndex" extra to the starting activity with result code 1.
 */
package com.qualanex.runfish.order.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qualanex.runfish.MainNewActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.bean.OrderListBean
import com.qualanex.runfish.bean.shop.OrderGoodsList
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.image.ExpandCollapseUtils
import com.qualanex.runfish.order.vm.VMOrderManager
import com.qualanex.runfish.shop.ShopOrderEvaluateActivity
import com.qualanex.runfish.system.ContactActivity
import com.qualanex.runfish.widget.dialog.ActionCallback
import com.qualanex.runfish.widget.dialog.DialDialogNewFragment
import com.solrebex.toolslibrary.utils.extensions.hide
import com.solrebex.toolslibrary.utils.extensions.loadCircleAvatar
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.utils.extensions.toPx
import com.solrebex.toolslibrary.utils.showToast
import com.solrebex.toolslibrary.utils.ToolbarUtils
import com.xuexiang.xui.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_order_detail_finish_new.*
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

class OrderDetailFinish2Activity : BaseActivity() {

    private val viewModel: VMOrderManager by viewModels()
    /**
     * A single dialog instance is reused for every phone number; dialPhone swaps its number and
     * callback before each show.
     */
    private val dialFragment = DialDialogNewFragment()
    /**
     * Stays -1 until data arrives, then mirrors data.status; onActivityResult sets it to 8, which
     * the evaluate row treats as already evaluated.
     */
    private var orderStatus = -1
    val goodsList = mutableListOf<OrderGoodsList>()
    private var goodsExpanded = false
    /**
     * Built on first access over goodsList itself, the same list observeData clears and refills.
     */
    private val goodsHolder by lazy {
        OrderGoodsAdapter(goodsList)
    }
    private var feeDetailExpanded = false

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail_finish_new
    }

    override fun initView(savedInstanceState: Bundle?) {
        Log.e("Pty_Activity", "activity enter ==> ${this.javaClass.name}")
        StatusBarUtils.initStatusBarStyle(this, true)
        ToolbarUtils.setupToolbar(toolbar)
        // The starting intent must carry "OrderNo"; the !! throws if it is missing.
        viewModel.loadOrderDetail(intent.getStringExtra("OrderNo")!!)
        val orderIndex = intent.getIntExtra("OrderIndex", -1)

        toolbar.elevation = 0f
        // Alpha 00 makes the toolbar fully transparent so the header background shows through.
        toolbar.setBackgroundColor(Color.parseColor("#00FFFFFF"))
        toolbar.setNavigationIcon(R.drawable.back_arrow_white_icon)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only after a successful evaluation does the result carry the list position back,
                // so the caller can refresh just that entry.
                if (evaluated) {
                    val intent = Intent()
                    intent.putExtra("OrderIndex", orderIndex)
                    setResult(1, intent)
                }
                finish()
            }
        })
        ivBarRight.visibility = View.VISIBLE
        ivBarRight.setImageResource(R.drawable.service_white_icon)
        ivBarRight.setPadding(10.toPx(), 10f.toPx(), 10.toPx(), 10.toPx())
        ivBarRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtils2.requireLogin(this@OrderDetailFinish2Activity)) {
                    startActivity(Intent(this@OrderDetailFinish2Activity, ContactActivity::class.java))
                }
            }
        })

        intent.getIntExtra("Type", 4)

        // Placeholder only; observeData installs the real click handler once order data is bound.
        llOrderEvaluate.setOnClickListener { }
        llOrderAgain.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //跳转首页，再次下单
                LiveEventBus.get<String>("order_again").post("")
                val intent = Intent(this@OrderDetailFinish2Activity, MainNewActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        })
        // The layout is first set expanded and then collapsed. It is made visible only 400 ms
        // later, after the collapse has run.
        if (uMExpandLayout != null) {
            uMExpandLayout!!.setExpanded(true)
        }
        uMExpandLayout!!.collapse()
        Handler().postDelayed({ uMExpandLayout!!.visibility = View.VISIBLE }, 400)
        feeDetailLl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                feeDetailExpanded = !feeDetailExpanded
                // On expand the row is made visible before animating so there is something to
                // measure. On collapse it is set GONE right after the collapse call.
                if (feeDetailExpanded) {
                    expandCollapseIv.setImageResource(R.drawable.order_detail_arrow_down)
                    innerLl.visibility = View.VISIBLE
                    ExpandCollapseUtils.expand(innerLl)
                } else {
                    expandCollapseIv.setImageResource(R.drawable.order_detail_arrow_up)
                    ExpandCollapseUtils.collapse(innerLl)
                    innerLl.visibility = View.GONE
                }
            }
        })

        copyOrderNoTv.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Reads back the order number that bindOrderDetail wrote into the first info row;
                // before data arrives it is empty and nothing is copied.
                val orderNo = attrsItemInfo1.getItemInfo()
                if(!TextUtils.isEmpty(orderNo)){
                    var cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cm.setPrimaryClip(ClipData.newPlainText("", orderNo))
                    showToast("复制成功")
                }
            }
        })

        expandLl.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                goodsExpanded = !goodsExpanded
                // Switches the goods name text between all lines and the single line that
                // showGoodsNames sets initially.
                if (goodsExpanded) {
                    expandTv.text = "收起全部"
                    expandIv.setImageResource(R.drawable.ic_arrow_goods_up)
                    goodsNameTv.maxLines = Int.MAX_VALUE
                } else {
                    expandTv.text = "查看全部"
                    expandIv.setImageResource(R.drawable.ic_arrow_goods_down)
                    goodsNameTv.maxLines = 1
                }
            }
        })
    }

    /**
     * Builds one line per goods item, for example two items give "·A x2\n·B x1\n", then limits the
     * text view to one line until expandLl is tapped.
     */
    private fun showGoodsNames(list: List<OrderGoodsList>) {
        val goodsArray = JSONArray()
        val nameBuf = StringBuffer()
        for(item in list){
            nameBuf
                .append("·")
                .append(item.goods_name).append(" x").append(item.goods_num).append("\n")

            goodsArray.put(JSONObject().put("goods_id", item.goods_id).put("num", item.goods_num))
        }

        goodsNameTv.text = nameBuf.toString()

        // setLines fixes both minimum and maximum height at one line; the expand toggle later
        // lifts only the maximum.
        goodsNameTv.setLines(1)
    }

    override fun observeData() {
        // A result with null data binds nothing and leaves the screen as initView left it.
        viewModel.orderDetailLiveData.observeResult { result ->
            val data = result.data
            if (data != null) {

                if (data.goods_info.isNotEmpty()) {
                    // The list is replaced rather than appended, so a repeated emission does not
                    // duplicate items.
                    goodsList.clear()
                    goodsList.addAll(data.goods_info)
                    showGoodsNames(data.goods_info)
                    goodsListLl.show()
                } else {
                    goodsListLl.hide()
                }
                // Reordering is offered only for orders without an activity_id.
                if (TextUtils.isEmpty(data.activity_id)) {
                    tvOrderAgain.visibility = View.VISIBLE
                } else {
                    tvOrderAgain.visibility = View.GONE
                }
                llOrderEvaluate.visibility = if (data.status == 0) View.GONE else View.VISIBLE
                orderStatus = data.status
                tvAmount.text = data.money.toString()
                if (data.pay_rider_fee != null) {
                    ptfeeTv.text = data.pay_rider_fee + "元"
                }

                // The goods price row appears only when the price string is non-empty and parses
                // above zero. For example "12.5" shows "12.5元", while "0" hides the row.
                if (data.good_price.isNotEmpty() && data.good_price.toDouble() > 0) {
                    detail3Fl.visibility = View.VISIBLE
                    if(data.good_price != null){
                        goodPriceTv.text = data.good_price + "元"
                    }
                } else {
                    detail3Fl.visibility = View.GONE
                }
                // The fee breakdown starts hidden on every bind.
                innerLl.visibility = View.GONE

                tvCoupon.text = data.coupon_money.toString() + "元"
                // This server label is a default; bindStatus below overwrites it for cancelled
                // orders of types 1 and 2 and for every completed order.
                tvStatus.text = data.status_name
                data.type_name?.let { mType -> tvTaskType.text = mType }
                tvEvaluate.visibility = if (data.status == 7) View.VISIBLE else View.GONE
                tvEvaluate.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Orders without goods go to OrderEvaluateActivity and goods orders to
                        // ShopOrderEvaluateActivity. Request code 1 is what onActivityResult
                        // checks.
                        val intent = Intent(this@OrderDetailFinish2Activity,
                                if (data.goods_info.isEmpty())
                                    OrderEvaluateActivity::class.java
                                else
                                    ShopOrderEvaluateActivity::class.java)
                        intent.putExtra("OrderNo", data.no)
                        intent.putExtra("RiderName", data.rider_name)
                        startActivityForResult(intent, 1)
                    }
                })
                // This final assignment decides the row's visibility: only status 7 shows it.
                llOrderEvaluate.visibility = if (data.status == 7) View.VISIBLE else View.GONE
                llOrderEvaluate.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Once onActivityResult has set orderStatus to 8, a tap only shows a toast
                        // instead of reopening the evaluation.
                        if (orderStatus == 8) {
                            showToast("已评价")
                            return
                        }
                        val intent = Intent(this@OrderDetailFinish2Activity,
                                if (data.goods_info.isEmpty())
                                    OrderEvaluateActivity::class.java
                                else
                                    ShopOrderEvaluateActivity::class.java)
                        intent.putExtra("OrderNo", data.no)
                        intent.putExtra("RiderName", data.rider_name)
                        startActivityForResult(intent, 1)
                    }
                })
                // Binding runs after the status label is set so the type and status specific text
                // written there wins.
                bindOrderDetail(data)
            }
        }
    }

    /**
     * Types 1 and 2 fill rows 1, 2, 4 and 5 and leave row 3 to bindStatus. Types 3 to 5 fill rows
     * 1 to 4, with row 3 holding the appointment time. Any other type binds no rows.
     */
    private fun bindOrderDetail(bean: OrderListBean) {

        when (bean.type) {
            1 -> {
                //帮我取
                tvType.text = "帮我取"
                tvType.setBackgroundResource(R.drawable.order_detail_type_song_bg)
                tvType.setTextColor(Color.parseColor("#FFFFFFFF"))
                if(bean.type_name!=null)tvTaskType.text = bean.type_name
                tvTaskType.setBackgroundResource(R.drawable.order_detail_task_type_song_bg)
                tvTaskType.setTextColor(Color.parseColor("#FF00BD9D"))

                attrsItemInfo1.setItem("订单编号")
                attrsItemInfo2.setItem("下单时间")

                attrsItemInfo4.setItem("预约时间")

                attrsItemInfo5.setItem("订单里程")
                bean.no?.let { it1 -> attrsItemInfo1.setItemInfo(it1) }
                // Server times are in seconds; multiplying by 1000 gives the milliseconds
                // formatTime expects.
                attrsItemInfo2.setItemInfo(formatTime(bean.createtime * 1000L))
                // A distance of 3.2, for example, displays as "约3.2km".
                attrsItemInfo5.setItemInfo("约" + bean.distance + "km")
                attrsItemInfo4.setItemInfo(formatTime(bean.start_time * 1000))
                // Passing true lets bindStatus replace the status text and reuse row 3 for the
                // cancel time.
                bindStatus(bean, true)
                bindStartAddress(bean)
                bindEndAddress(bean)
                // Only types 1 and 2 attach the start and end call buttons; a null phone makes the
                // tap do nothing.
                callStartIv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (bean.first_address.phone != null) {
                            dialPhone(bean.first_address.phone)
                        }
                    }
                })
                callEndIv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (bean.last_address.phone != null) {
                            dialPhone(bean.last_address.phone)
                        }
                    }
                })
            }
            2 -> {
                // 帮我送
                tvType.text = "帮我送"
                tvType.setBackgroundResource(R.drawable.order_detail_type_song_bg)
                tvType.setTextColor(Color.parseColor("#FFFFFFFF"))
                if(bean.type_name!=null) tvTaskType.text = bean.type_name
                tvTaskType.setBackgroundResource(R.drawable.order_detail_task_type_song_bg)
                tvTaskType.setTextColor(Color.parseColor("#FF00BD9D"))

                attrsItemInfo1.setItem("订单编号")
                attrsItemInfo2.setItem("下单时间")

                attrsItemInfo4.setItem("预约时间")

                attrsItemInfo5.setItem("订单里程")

                bean.no?.let { it1 -> attrsItemInfo1.setItemInfo(it1) }
                attrsItemInfo2.setItemInfo(formatTime(bean.createtime * 1000L))
                attrsItemInfo5.setItemInfo("约" + bean.distance + "km")
                attrsItemInfo4.setItemInfo(formatTime(bean.start_time * 1000))
                bindStatus(bean, true)
                bindStartAddress(bean)
                bindEndAddress(bean)
                callStartIv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (bean.first_address.phone != null) {
                            dialPhone(bean.first_address.phone)
                        }
                    }
                })
                callEndIv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (bean.last_address.phone != null) {
                            dialPhone(bean.last_address.phone)
                        }
                    }
                })
            }
            3 -> {
                //帮我买
                attrsItemInfo1.setItem("订单编号")
                attrsItemInfo2.setItem("下单时间")
                attrsItemInfo3.setItem("预约时间")
                attrsItemInfo4.setItem("备注留言")
                bean.no?.let {  attrsItemInfo1.setItemInfo(it) }
                attrsItemInfo2.setItemInfo(formatTime(bean.createtime * 1000L))
                // An empty appointment text means the order was for immediate dispatch, so a fixed
                // label is shown instead.
                if (TextUtils.isEmpty(bean.start_time_text)) {
                    attrsItemInfo3.setItemInfo("立即发货")
                } else {
                    bean.start_time_text?.let { attrsItemInfo3.setItemInfo(it) }
                }
                bean.remark?.let { attrsItemInfo4.setItemInfo(it.toString()) }
                
                tvType.text = "帮我买"
                tvType.setBackgroundResource(R.drawable.order_detail_type_song_bg)
                tvType.setTextColor(Color.parseColor("#FFFFFFFF"))
                tvTaskType.text = "随意购"
                tvTaskType.setBackgroundResource(R.drawable.order_detail_task_type_song_bg)
                tvTaskType.setTextColor(Color.parseColor("#FF00BD9D"))

                // With false, a cancelled order keeps the server status text and the appointment
                // time in row 3.
                bindStatus(bean, false)
                bindStartAddress(bean)
                bindEndAddress(bean)
            }
            4 -> {
                // 帮我排
                tvType.text = "帮我排"
                attrsItemInfo1.setItem("订单编号")
                attrsItemInfo2.setItem("下单时间")
                attrsItemInfo3.setItem("预约时间")
                attrsItemInfo4.setItem("备注留言")
                bean.no?.let { attrsItemInfo1.setItemInfo(it) }

                attrsItemInfo2.setItemInfo(formatTime(bean.createtime * 1000L))
                if (TextUtils.isEmpty(bean.start_time_text)) {
                    attrsItemInfo3.setItemInfo("立即发货")
                } else {
                    bean.start_time_text?.let { attrsItemInfo3.setItemInfo(it) }
                }
                bean.remark?.let { attrsItemInfo4.setItemInfo(it.toString()) }
                bindStatus(bean, false)
                bindStartAddress(bean)
                bindEndAddress(bean)
            }
            5 -> {
                // 全能帮帮
                tvType.text = "全能帮帮"
                attrsItemInfo1.setItem("订单编号")
                attrsItemInfo2.setItem("下单时间")
                attrsItemInfo3.setItem("预约时间")
                attrsItemInfo4.setItem("备注留言")
                bean.no?.let { attrsItemInfo1.setItemInfo(it) }

                attrsItemInfo2.setItemInfo(formatTime(bean.createtime * 1000L))
                if (TextUtils.isEmpty(bean.start_time_text)) {
                    attrsItemInfo3.setItemInfo("立即发货")
                } else {
                    bean.start_time_text?.let { attrsItemInfo3.setItemInfo(it) }
                }
                bean.remark?.let { attrsItemInfo4.setItemInfo(it.toString()) }
                bindStatus(bean, false)
                bindStartAddress(bean)
                bindEndAddress(bean)
            }
        }
    }

    /**
     * Runs after the type rows are set, so its row 3 value replaces the appointment time where it
     * applies. Statuses other than 0 and 7 change nothing here.
     */
    private fun bindStatus(bean: OrderListBean, showDistance: Boolean) {
        when (bean.status) {
            0 -> {
                riderInfoLl.visibility = View.GONE
                if (showDistance) {
                    tvStatus.text = "订单已取消"
                }

                // A null or empty cause means a timeout cancellation and gets the fixed message;
                // otherwise the server's cause is shown.
                if(bean.cacel_cause.isNullOrEmpty()){
                    orderTipTv.text = "订单超时，系统自动取消"
                }else if (bean.cacel_cause != null){
                    orderTipTv.text = bean.cacel_cause.toString()
                }
                if (showDistance) {
                    attrsItemInfo3.setItem("取消时间")
                    bean.canceltime?.let { attrsItemInfo3.setItemInfo(formatTime(it * 1000L)) }
                }
            }
            7 -> {
                riderInfoLl.visibility = View.VISIBLE
                // An empty URL is passed, so only the placeholder drawable appears as the rider
                // avatar.
                riderAvatarIv.loadCircleAvatar("", R.drawable.join_pty_icon)
                bean.rider_name?.let {
                    riderNameTV.text = it
                }

                bean.rider_star?.let {
                    scoreTV.text = it
                }
                bean.rider_order?.let {
                    saleTv.text = "${it}单"
                }

                tvStatus.text = "订单已完成"
                orderTipTv.text = "感谢您对跑腿鱼的信任，期待再次使用"

                attrsItemInfo3.setItem("完成时间")
                bean.finishtime?.let { attrsItemInfo3.setItemInfo(formatTime(it * 1000L)) }
                // 帮我送订单完成超过12小时后不再显示联系骑手
                if (bean.type == 2) {
                    // finishtime is in seconds. For example, an order finished 13 hours ago gives
                    // 46,800,000 ms, which exceeds 43,200,000 ms, so the call icon is hidden.
                    // Nothing here shows it again for recent orders.
                    if (bean.finishtime?.let { System.currentTimeMillis() - it * 1000L > 12 * 60 * 60 * 1000L } == true) {
                        callRiderIv.visibility = View.GONE
                    }
                }
                callRiderIv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (bean.rider_mobile != null) {
                            dialPhone(bean.rider_mobile)
                        }
                    }
                })
            }
        }
    }

   private fun bindStartAddress(bean: OrderListBean) {
        // An empty first address info gets the "buy within 2-3 km of the delivery point" text, and
        // the contact row is hidden.
        if (bean.first_address_info.isNullOrEmpty()) {
            tvAddressStart.text = "收货地点附近2-3km范围内购买"
            namePhoneStartLl.visibility = View.GONE
        }else {
            tvAddressStart.text = "${bean.first_address.place} ${bean.first_address.floor}"
            tvContactStart.text = "${bean.first_address.name}"
            tvPhoneStart.text = "${bean.first_address.phone}"
        }
    }

   private fun bindEndAddress(bean: OrderListBean) {
        tvAddressEnd.text = "${bean.last_address.place} ${bean.last_address.floor}"
        tvContactEnd.text = "${bean.last_address.name}"
        tvPhoneEnd.text = "${bean.last_address.phone}"
    }

    /**
     * Set only by a successful evaluation result; both exit paths read it to decide whether to
     * return a result.
     */
    private var evaluated = false

    /**
     * 拨打电话
     */
    private fun dialPhone(phone: String) {
        // The callback is replaced on every call, so accepting dials the number from the most
        // recent tap. ACTION_DIAL opens the dialer without placing the call.
        dialFragment.setPhone(phone,
            object : ActionCallback {
                override fun onAccept() {
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
                }

                override fun onReject() {}
            })

        // The class name is used as the fragment tag; a second tap while it is shown does nothing.
        if (!dialFragment.isAdded) dialFragment.show(supportFragmentManager, dialFragment.javaClass.name)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 1: 1 is the request code used by the evaluate buttons and 1 is the
        // success code from the evaluation screen.
        if (requestCode == 1 && resultCode == 1) {
            evaluated = true
            tvStatus.text = "已评价"
            tvEvaluate.visibility = View.GONE
            // Makes later taps on the evaluate row show the already-evaluated toast.
            orderStatus = 8
        }
    }

    override fun onBackPressed() {
        if (evaluated) {
            val result = Intent()
            // Mirrors the toolbar back arrow, so the hardware back key returns the same result
            // after an evaluation.
            result.putExtra("OrderIndex", intent.getIntExtra("OrderIndex", -1))
            setResult(1, result)
        }
        super.onBackPressed()
    }

    /**
     * Expects milliseconds and formats in the device's default time zone and locale as
     * year-month-day hour:minute.
     */
    private fun formatTime(timeStamp: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return simpleDateFormat.format(Date(timeStamp.toString().toLong()))
    }

}
