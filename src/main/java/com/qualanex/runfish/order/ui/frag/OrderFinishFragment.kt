/*
 * Shows one page of finished orders as a list, loading them from netApi.getOrderList with fixed
 * filters and opening detail, evaluation or home screens from each row. newInstance stores a
 * status in the arguments, initData copies it into status, and requestOrders turns that status
 * into the request's "status" parameter. For each row, bindItemData first points the shared view
 * fields at that row's views, then fills them and attaches click handlers. Both the detail and the
 * evaluation screens are started with request code 1, and onActivityResult updates the matching
 * row in place when either returns result code 1.
 */
package com.qualanex.runfish.order.ui.frag

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qualanex.runfish.MainActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseListFragment
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.bean.OrderListBean
import com.qualanex.runfish.order.ui.OrderDetailFinishActivity
import com.qualanex.runfish.order.ui.OrderEvaluateActivity
import com.qualanex.runfish.order.vm.VMOrderManager
import com.qualanex.runfish.shop.ShopOrderEvaluateActivity
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.utils.extensions.hide

class OrderFinishFragment : BaseListFragment<OrderListBean>() {

    private val tag = "OrderFinishFragment"
    /**
     * These fields hold only the views of the row bound most recently, because bindViews reassigns
     * all of them on every bind; they must not be read outside bindItemData.
     */
    private lateinit var tvDate: TextView
    private lateinit var tvType: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvStatus: TextView
    private lateinit var llAddressStart: LinearLayout
    private lateinit var ivAddressStart: android.widget.ImageView
    private lateinit var tvAddressStart: TextView
    private lateinit var tvContactStart: TextView
    private lateinit var llAddressEnd: LinearLayout
    private lateinit var ivAddressEnd: android.widget.ImageView
    private lateinit var tvAddressEnd: TextView
    private lateinit var tvContactEnd: TextView
    private lateinit var tvComment: TextView
    private lateinit var tvOrderAgain: TextView
    private lateinit var tvInterven: TextView
    private lateinit var orderNoTv: TextView
    private val viewModel by viewModels<VMOrderManager>()
    /**
     * Stays 4 until initData runs, so requests made before initData use the "7" filter.
     */
    private var status: Int = 4

    override fun getItemLayout(viewType: Int): Int {
        return R.layout.item_order_finish
    }

    companion object {

        /**
         * Puts status under the "Status" key, which loadArguments reads back with 4 as the
         * fallback.
         */
        fun newInstance(status: Int): OrderFinishFragment {
            val fragment = OrderFinishFragment()
            val bundle = Bundle()
            bundle.putInt("Status", status)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initData() {
        loadArguments()
    }

    private fun loadArguments(): Int {
        // A null arguments bundle and a missing key both give 4.
        status = arguments?.getInt("Status", 4) ?: 4
        return status
    }

    /**
     * Copies the map into a mutable HashMap so requestOrders can add its parameters without
     * changing the caller's map.
     */
    override suspend fun loadData(map: Map<String, String>, isPtr: Boolean) = requestOrders(HashMap<String, String?>(map), isPtr)

    private suspend fun requestOrders(map: MutableMap<String, String?>, more: Boolean): ListResult<OrderListBean> {
        // Status 4 sends "7" and any other status sends "9"; for example, newInstance(5) requests
        // "9".
        map["status"] = if (status == 4) {
            7.toString()
        } else {
            9.toString()
        }
        // Every request from this fragment sends type "2", whatever the status.
        map["type"] = 2.toString()
        return netApi.getOrderList(map)
    }

    override fun RecyclerViewHolder.bindItemData(item: OrderListBean, position: Int) {
        bindViews(this)
        bindOrderInfo(this, item, position)
        bindClickListeners(this, item, position)
        // Shows "order again" only for rows with an empty activity_id; a null activity_id also
        // counts as empty for TextUtils.isEmpty.
        if (TextUtils.isEmpty(item.activity_id)) {
            tvOrderAgain.visibility = View.VISIBLE
        } else {
            tvOrderAgain.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results come back with null data and are ignored here.
        data ?: return
        if (requestCode == 1 && resultCode == 1) {
            val index = data.getIntExtra("OrderIndex", -1)
            if (index != -1) {
                // Patches the row locally instead of reloading the page; index is the adapter
                // position passed as "OrderIndex" when the screen was opened.
                listHelper.list[index].status_name = "已评价"
                listHelper.list[index].status = 8
                adapter.notifyItemChanged(index)
            }
        }
    }

    private fun bindClickListeners(holder: RecyclerViewHolder, bean: OrderListBean, index: Int) {
        //点击订单
        holder.getConvertView().setOnClickListener {
            val intent = Intent(context, OrderDetailFinishActivity::class.java)
            intent.putExtra("OrderNo", bean.no)
            intent.putExtra("Type", status)
            intent.putExtra("OrderIndex", index)
            startActivityForResult(intent, 1)
        }
        //点击评价
        tvComment.setOnClickListener {
            // Orders with empty goods_info open OrderEvaluateActivity, and orders with goods open
            // ShopOrderEvaluateActivity; both send back the same "OrderIndex".
            val intent = Intent(context, if (bean.goods_info.isEmpty()) OrderEvaluateActivity::class.java else ShopOrderEvaluateActivity::class.java)
            intent.putExtra("OrderNo", bean.no)
            intent.putExtra("RiderName", bean.rider_name)
            intent.putExtra("OrderIndex", index)
            startActivityForResult(intent, 1)
        }
        //再来一单 返回首页
        tvOrderAgain.setOnClickListener {
            val intent = Intent(context, MainActivity::class.java)
            // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing MainActivity in the task
            // instead of stacking a new one on top.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            // Posts "order_again" after starting MainActivity, so a subscriber on the home screen
            // can react to the request.
            LiveEventBus.get<String>("order_again").post("")
        }
    }

    private fun bindOrderInfo(holder: RecyclerViewHolder, bean: OrderListBean, position: Int) {
        // Hides the order number on every row, whatever the order type.
        orderNoTv.hide()
        // Sets the label and icons for each type; types 4 and 5 have no end address, and any other
        // type leaves whatever this recycled row last showed.
        when (bean.type) {
            //万能帮帮
            5 -> {
                tvType.text = "万能帮帮"
                llAddressEnd.visibility = View.GONE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_bang)
                bindStartAddress(bean)
            }
            //帮我排
            4 -> {
                tvType.text = "帮我排"
                llAddressEnd.visibility = View.GONE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_pai)
                bindStartAddress(bean)
            }
            //帮我送
            2 -> {
                tvType.text = "帮我送"
                llAddressEnd.visibility = View.VISIBLE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_fa)
                ivAddressEnd.setImageResource(R.drawable.ic_order_shou)
                bindStartAddress(bean)
                bindEndAddress(bean)
            }
            //帮我购买
            3 -> {
                tvType.text = "帮我买"
                //商超订单type，第一段地址为空
                llAddressEnd.visibility = View.VISIBLE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_mai)
                ivAddressEnd.setImageResource(R.drawable.ic_order_shou)
                // When first_address_info is empty, the start line shows a fixed notice and the
                // contact line is hidden.
                val emptyAddress = bean.first_address_info.isEmpty()
                if (emptyAddress) {
                    tvContactStart.visibility = View.GONE
                    tvAddressStart.text = "收货地点附近2-3km范围内购买"
                } else {
                    bindStartAddress(bean)
                }
                bindEndAddress(bean)
                bean.store_id.toInt()
            }
            //帮我取
            1 -> {
                tvType.text = "帮我取"
                llAddressEnd.visibility = View.VISIBLE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_qu)
                ivAddressEnd.setImageResource(R.drawable.ic_order_shou)
                bindStartAddress(bean)
                bindEndAddress(bean)
            }
            else -> {

            }
        }
        //订单日期
        tvDate.text = bean.time_day
        //状态
        tvStatus.text = bean.status_name
        //时间
        tvTime.text = bean.time_hour
        //介入状态
        tvInterven.text = bean.interven_remark
        //评价
        tvComment.visibility = if (bean.status == 7 && bean.interven_status == 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Must run before bindOrderInfo and bindClickListeners, which write to these fields.
     */
    private fun bindViews(holder: RecyclerViewHolder) {
        tvDate = holder.getView(R.id.tvDate)
        tvType = holder.getView(R.id.tvType)
        tvTime = holder.getView(R.id.tvTime)
        tvStatus = holder.getView(R.id.tvStatus)
        llAddressStart = holder.getView(R.id.llAddressStart)
        ivAddressStart = holder.getView(R.id.ivAddressStart)
        tvAddressStart = holder.getView(R.id.tvAddressStart)
        tvContactStart = holder.getView(R.id.tvContactStart)
        llAddressEnd = holder.getView(R.id.llAddressEnd)
        ivAddressEnd = holder.getView(R.id.ivAddressEnd)
        tvAddressEnd = holder.getView(R.id.tvAddressEnd)
        tvContactEnd = holder.getView(R.id.tvContactEnd)
        tvComment = holder.getView(R.id.tvComment)
        tvOrderAgain = holder.getView(R.id.tvOrderAgain)
        tvInterven = holder.getView(R.id.tvInterven)
        orderNoTv = holder.getView(R.id.tvOrderNo)
    }

    private fun bindEndAddress(bean: OrderListBean) {
        // Place and floor are joined with no space here, while bindStartAddress puts a space
        // between them.
        tvAddressEnd.text = bean.last_address.place + bean.last_address.floor
        tvContactEnd.text = bean.last_address.name
            .plus(genderTitle("0", bean.last_address.sex))
            .plus(" ")
            .plus(bean.last_address.phone)
    }

    private fun bindStartAddress(bean: OrderListBean) {
        tvAddressStart.text = bean.first_address.place + " " + bean.first_address.floor
        // Passes store_id so that store orders get no title; the end contact always passes "0" and
        // so always gets one.
        tvContactStart.text = bean.first_address.name
            .plus(genderTitle(bean.store_id, bean.first_address.sex))
            .plus(" ")
            .plus(bean.first_address.phone)
    }


    private fun genderTitle(store_id: String, sex: Int?): String {
        // A store_id above 0 gives an empty title; otherwise sex 1 gives "男士", and any other
        // value, including null, gives "女士". A store_id that is not a number makes toInt throw
        // NumberFormatException.
        return if (store_id.toInt() > 0) {
            ""
        } else {
            if (sex == 1) "男士" else "女士"
        }
    }

}
