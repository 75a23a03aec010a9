/*
 * Shows a paged list of in-progress orders, loaded through netApi.getOrderList with a status
 * filter taken from the fragment's "Status" argument and a fixed type of "2". Each row is bound by
 * first pointing the shared lateinit view fields at that row's holder, then filling in the fields
 * for the order type, then attaching click listeners. Cancelling goes through TaskWarningDialog to
 * viewModel.submitRefund, and its result comes back through submitLiveData, whose observer removes
 * the handled orders. Tapping a row opens OrderDetailRunningActivity with request code 1. A result
 * code of 1 from that screen refreshes the list.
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
import com.qualanex.runfish.MainNewActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseListFragment
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.bean.OrderListBean
import com.qualanex.runfish.order.ui.OrderDetailRunningActivity
import com.qualanex.runfish.order.vm.VMOrderManager
import com.qualanex.runfish.widget.dialog.ActionCallback
import com.qualanex.runfish.widget.dialog.TaskWarningDialog
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.utils.extensions.hide
import com.solrebex.toolslibrary.utils.showToast

class OrderRunningFragment : BaseListFragment<OrderListBean>() {
    /**
     * These view fields are reassigned on every bindItemData call, so at any moment they refer
     * only to the row being bound; they are valid only during that bind pass.
     */
    private lateinit var tvOrderCancel: TextView
    private lateinit var tvOrderAgain: TextView
    private lateinit var orderNoTv: TextView
    private lateinit var tvDate: TextView
    private lateinit var tvType: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvStatus: TextView
    private lateinit var tvRider: TextView
    private lateinit var tvInterven: TextView

    private lateinit var llAddressStart: LinearLayout
    private lateinit var ivAddressStart: ImageView
    private lateinit var tvAddressStart: TextView
    private lateinit var tvContactStart: TextView
    private lateinit var llAddressEnd: LinearLayout
    private lateinit var ivAddressEnd: ImageView
    private lateinit var tvAddressEnd: TextView
    private lateinit var tvContactEnd: TextView

    /**
     * Defaults to 2 and is replaced by the "Status" argument in initData; it is also sent to the
     * detail screen as "Type".
     */
    private var status: Int = 2
    private val viewModel by viewModels<VMOrderManager>()
    /**
     * One dialog instance serves every row; setContent runs before each show, so the callback
     * belongs to the row tapped last.
     */
    private var taskWarningDialog: TaskWarningDialog = TaskWarningDialog()

    override fun observeData() {
        viewModel.submitLiveData.observeResult {
            it.msg?.apply {
                showToast(this)
            }
            // Drop the orders the view model reports as handled
            listHelper.list
                    .removeAll {
                        viewModel.selectedNos.contains(it.no)
                    }
            // A full notify is used because the removed rows need not be next to each other.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The map is copied into a mutable HashMap so requestOrders can add its keys without changing
     * the caller's map.
     */
    override suspend fun loadData(map: Map<String, String>, isPtr: Boolean) = requestOrders(HashMap<String, String?>(map), isPtr)

    private suspend fun requestOrders(
            conditions: MutableMap<String, String?>,
            isRefresh: Boolean
    ): ListResult<OrderListBean> {
        // Any status other than 2 asks the server for "5"; for example, status 3 sends "5" and
        // status 2 sends "2".
        conditions["status"] = if (status == 2) "2" else "5"
        conditions["type"] = "2"
        return netApi.getOrderList(conditions)
    }

    override fun initData() {
        initStatusArgument()
    }

    private fun initStatusArgument(): Int {
        // Gives 2 both when there are no arguments and when the "Status" key is absent.
        status = arguments?.getInt("Status", 2) ?: 2
        return status
    }

    override fun getItemLayout(viewType: Int): Int = R.layout.item_order_running

    override fun RecyclerViewHolder.bindItemData(item: OrderListBean, position: Int) {
        // bindViews must run first so the later calls write into this holder's views and not the
        // previous row's.
        bindViews(this)
        bindTypeViews(this, item)
        bindClickListeners(this, item)
        // TextUtils.isEmpty is true for both null and "", so the again button appears whenever
        // activity_id is missing or blank.
        if (TextUtils.isEmpty(item.activity_id)) {
            tvOrderAgain.visibility = View.VISIBLE
        } else {
            tvOrderAgain.visibility = View.GONE
        }
    }

    private fun bindTypeViews(holder: RecyclerViewHolder, bean: OrderListBean) {
        // Each branch below sets the visibility of the end block and start contact again, because
        // recycled rows keep whatever the last order left.
        orderNoTv.hide()
        when (bean.type) {
            1 -> {
                tvType.text = "帮我取"
                llAddressEnd.visibility = View.VISIBLE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_qu)
                ivAddressEnd.setImageResource(R.drawable.ic_order_shou)
                // For types 1 to 3, cancel shows for statuses 1 to 3; types 4 and 5 allow it only
                // for 1 to 2. For example, status 3 shows it on type 2 but hides it on type 4.
                tvOrderCancel.visibility = if (bean.status in 1..3) View.VISIBLE else View.GONE
                bindAddressStart(bean)
                bindAddressEnd(bean)
            }
            2 -> {
                tvType.text = "帮我送"
                llAddressEnd.visibility = View.VISIBLE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_fa)
                ivAddressEnd.setImageResource(R.drawable.ic_order_shou)
                tvOrderCancel.visibility = if (bean.status in 1..3) View.VISIBLE else View.GONE
                bindAddressStart(bean)
                bindAddressEnd(bean)
            }
            3 -> {
                tvType.text = "帮我买"
                llAddressEnd.visibility = View.VISIBLE
                tvContactStart.visibility = View.VISIBLE
                tvOrderCancel.visibility = if (bean.status in 1..3) View.VISIBLE else View.GONE
                ivAddressStart.setImageResource(R.drawable.ic_order_mai)
                ivAddressEnd.setImageResource(R.drawable.ic_order_shou)
                // A purchase order with no first_address_info hides the start contact and shows a
                // fixed label instead of a start address.
                if (bean.first_address_info.isEmpty()) {
                    tvContactStart.visibility = View.GONE
                    tvAddressStart.text = "收货地点附近2-3km范围内购买"
                } else {
                    bindAddressStart(bean)
                }
                bindAddressEnd(bean)
                if (bean.store_id.toInt() < 0) {
                } else {
                }
            }
            4 -> {
                tvType.text = "帮我排"
                // Types 4 and 5 have no end address, so the end block is hidden and only the start
                // is bound.
                llAddressEnd.visibility = View.GONE
                tvContactStart.visibility = View.VISIBLE
                tvOrderCancel.visibility = if (bean.status in 1..2) View.VISIBLE else View.GONE
                ivAddressStart.setImageResource(R.drawable.ic_order_pai)
                bindAddressStart(bean)
            }
            5 -> {
                tvType.text = "万能帮帮"
                llAddressEnd.visibility = View.GONE
                tvContactStart.visibility = View.VISIBLE
                tvOrderCancel.visibility = if (bean.status in 1..2) View.VISIBLE else View.GONE
                ivAddressStart.setImageResource(R.drawable.ic_order_bang)
                bindAddressStart(bean)
            }
        }
        tvStatus.text = bean.status_name
        tvDate.text = bean.time_day
        tvTime.text = bean.time_hour
        tvInterven.text = bean.interven_remark
        // Status 2 gets a fixed message. Any other status reads rider_distance.data.
        if (bean.status == 2) {
            tvRider.text = "正在帮您呼叫帮手"
        } else
            tvRider.text = bean.rider_distance!!.data
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result code of 1 from the detail screen, started with request 1, reaches
        // ptrLayout.autoRefresh().
        if (requestCode == 1 && resultCode == 1) {
            ptrLayout.autoRefresh()
        }
    }

    private fun bindClickListeners(holder: RecyclerViewHolder, bean: OrderListBean) {
        // The whole row opens the detail screen with the order number; request code 1 is the one
        // onActivityResult checks.
        holder.getConvertView().setOnClickListener {
            val intent = Intent(context, OrderDetailRunningActivity::class.java)
            intent.putExtra("OrderNo", bean.no)
            intent.putExtra("Type", status)
            startActivityForResult(intent, 1)
        }

        tvOrderCancel.setOnClickListener {
            showCancelDialog(bean)
        }

        tvOrderAgain.setOnClickListener {
            val intent = Intent(context, MainNewActivity::class.java)
            // With FLAG_ACTIVITY_CLEAR_TOP, if MainNewActivity is already in the task, the
            // activities above it are finished. The "order_again" event is then posted with an
            // empty payload.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            LiveEventBus.get<String>("order_again").post("")
        }
    }

    private fun bindViews(holder: RecyclerViewHolder) {
        tvDate = holder.getView(R.id.tvDate)
        tvType = holder.getView(R.id.tvType)
        tvTime = holder.getView(R.id.tvTime)
        tvStatus = holder.getView(R.id.tvStatus)
        tvRider = holder.getView(R.id.tvRider)

        llAddressStart = holder.getView(R.id.llAddressStart)
        ivAddressStart = holder.getView(R.id.ivAddressStart)
        tvAddressStart = holder.getView(R.id.tvAddressStart)
        tvContactStart = holder.getView(R.id.tvContactStart)
        llAddressEnd = holder.getView(R.id.llAddressEnd)
        ivAddressEnd = holder.getView(R.id.ivAddressEnd)
        tvAddressEnd = holder.getView(R.id.tvAddressEnd)
        tvContactEnd = holder.getView(R.id.tvContactEnd)

        tvOrderCancel = holder.getView(R.id.tvOrderCancel)
        tvOrderAgain = holder.getView(R.id.tvOrderAgain)
        tvInterven = holder.getView(R.id.tvInterven)
        orderNoTv = holder.getView(R.id.orderNoTv)
    }

    private fun showCancelDialog(bean: OrderListBean) {
        // Sets two text lines and two button labels along with the callback; onAccept makes no
        // call.
        taskWarningDialog.setContent("是否取消订单？", "取消订单后信息将会清除",
                "取消订单",
                "继续订单", object : ActionCallback {
            override fun onAccept() {
            }

            override fun onReject() {
                // Sends this order's number with isCancelOrder set; the outcome reaches the
                // submitLiveData observer in observeData, which drops the rows listed in
                // selectedNos.
                viewModel.submitRefund(bean.no, "", isRequesting = true, isCancelOrder = true)
            }
        })
        taskWarningDialog.show(childFragmentManager, taskWarningDialog.javaClass.name)
    }

    private fun bindAddressEnd(bean: OrderListBean) {
        // Place and floor are joined with a single space.
        tvAddressEnd.text = bean.last_address.place + " " + bean.last_address.floor
        // Passing "0" as the store id means the end contact always gets a gender label from sex.
        tvContactEnd.text = bean.last_address.name + genderLabel("0", bean.last_address.sex) + " " + bean.last_address.phone
    }

    private fun bindAddressStart(bean: OrderListBean) {
        tvAddressStart.text = bean.first_address.place + " " + bean.first_address.floor
        // The start contact passes the real store_id, so orders with a positive store id show no
        // gender label.
        tvContactStart.text =
            bean.first_address.name + genderLabel(
                bean.store_id,
                bean.first_address.sex
            ) + " " + bean.first_address.phone
    }


    private fun genderLabel(storeId: String, sex: Int?): String {
        // storeId goes through toInt, so a non-numeric string throws NumberFormatException. For
        // example, "0" with sex 1 gives the first label, "0" with sex 2 or null gives the second,
        // and "12" gives "".
        return if (storeId.toInt() > 0) "" else when (sex) {
            1 -> "男士"
            else -> "女士"
        }
    }


    companion object {

        /**
         * Stores status under "Status", the key that initStatusArgument reads back.
         */
        fun newInstance(status: Int): OrderRunningFragment {
            val fragment = OrderRunningFragment()
            val args = Bundle()
            args.putInt("Status", status)
            fragment.arguments = args
            return fragment
        }
    }
}
