/*
 * Shows a paged list of orders awaiting payment and lets the user open, cancel or pay each one.
 * Orders are fetched with the status from the fragment arguments and a fixed type of "2", and each
 * card's layout depends on the order's type. A one-second timer redraws the whole list so every
 * card's countdown, taken from its end_time against the clock, stays current. Cancelling goes from
 * a confirmation dialog to the view model's submitRefund, and its result removes the orders whose
 * numbers are in selectedNos.
 */
package com.qualanex.runfish.order.ui.frag

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseListFragment
import com.qualanex.runfish.base.common.util.formatDuration
import com.qualanex.runfish.bean.OrderListBean
import com.qualanex.runfish.order.ui.OrderDetailWaitPayActivity
import com.qualanex.runfish.order.vm.VMOrderManager
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.publishorder.ui.OrderPayNewActivity
import com.qualanex.runfish.widget.dialog.ActionCallback
import com.qualanex.runfish.widget.dialog.TaskWarningDialog
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.utils.extensions.hide
import com.solrebex.toolslibrary.utils.showToast
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class OrderWaitPayFragment : BaseListFragment<OrderListBean>() {
    /**
     * These view fields are reassigned at the start of every bindItemData call, so they only point
     * at the row being bound; bindAddressStart and bindAddressEnd read them and must run after
     * that assignment.
     */
    private lateinit var tvOrderPay: TextView
    private lateinit var orderNoTv: TextView
    private lateinit var tvDate: TextView
    /**
     * Assigned by startCountdown and disposed in onDestroy.
     */
    private lateinit var disposable: Disposable
    private lateinit var tvType: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvInterven: TextView
    private lateinit var ivAddressStart: ImageView
    private lateinit var tvAddressStart: TextView
    private lateinit var tvContactStart: TextView
    private lateinit var llAddressEnd: LinearLayout
    private lateinit var ivAddressEnd: ImageView
    private lateinit var tvAddressEnd: TextView
    private lateinit var tvContactEnd: TextView
    private lateinit var tvCountdown: TextView
    private lateinit var tvOrderCancel: TextView
    /**
     * Defaults to 1, is replaced by readStatusArgument, and is sent as the "status" request
     * parameter.
     */
    private var status = 1

    companion object {
        /**
         * The status is stored under the key "Status", which readStatusArgument reads back.
         */
        fun newInstance(status: Int): OrderWaitPayFragment {
            val fragment = OrderWaitPayFragment()
            val bundle = Bundle()
            bundle.putInt("Status", status)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * One dialog is shared by all rows; setData replaces its texts and callback before each show,
     * so the callback refers to the row that was tapped.
     */
    private var taskWarningDialog = TaskWarningDialog()
    override fun getItemLayout(viewType: Int) = R.layout.item_order_wait_pay
    private val orderViewModel: VMOrderManager by viewModels()
    override fun observeData() {
        // When a cancel request finishes, any message is shown, rows whose number is in
        // selectedNos are removed, and the whole list is redrawn because positions have shifted.
        observeResult(orderViewModel.submitLiveData) { result ->
            result.msg?.let { showToast(it) }
            listHelper.list.removeAll { it.no in orderViewModel.selectedNos }
            adapter.notifyDataSetChanged()
        }
    }

    override fun initData() {
        // Sets status, which requestOrders reads when building the request.
        readStatusArgument()
        startCountdown()
    }

    /**
     * intervalRange(0, 86400, 0, 1 s) emits 86400 ticks on the main thread, the first one
     * immediately, so the redraws stop after one day; each tick rebinds the visible rows, which
     * recomputes their countdown.
     */
    private fun startCountdown() {
        // 每秒刷新一次列表以更新倒计时
        disposable = Observable.intervalRange(0, 86400, 0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                adapter.notifyDataSetChanged()
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer started from initData.
        disposable.dispose()
    }

    /**
     * The base parameters are copied into a HashMap so requestOrders can add keys without changing
     * the caller's map.
     */
    override suspend fun loadData(map: Map<String, String>, isPtr: Boolean) = requestOrders(HashMap<String, String?>(map), isPtr)

    private suspend fun requestOrders(params: MutableMap<String, String?>, firstLoad: Boolean): ListResult<OrderListBean> {
        // These two keys overwrite any same-named entries that came from the base parameters.
        params["status"] = status.toString()
        params["type"] = "2"
        return netApi.getOrderList(params)
    }

    private fun readStatusArgument(): Int {
        // With no arguments or no "Status" key, status falls back to 1.
        status = arguments?.getInt("Status", 1) ?: 1
        return status
    }

    override fun RecyclerViewHolder.bindItemData(item: OrderListBean, position: Int) {
        // 初始化控件
        tvDate = getView(R.id.tvDate) as TextView
        tvType = getView(R.id.tvType) as TextView
        tvTime = getView(R.id.tvTime) as TextView
        ivAddressStart = getView(R.id.ivAddressStart) as ImageView
        tvAddressStart = getView(R.id.tvAddressStart) as TextView
        tvContactStart = getView(R.id.tvContactStart) as TextView
        llAddressEnd = getView(R.id.llAddressEnd) as LinearLayout
        ivAddressEnd = getView(R.id.ivAddressEnd) as ImageView
        tvAddressEnd = getView(R.id.tvAddressEnd) as TextView
        tvContactEnd = getView(R.id.tvContactEnd) as TextView
        orderNoTv = getView(R.id.orderNoTv) as TextView
        tvCountdown = getView(R.id.tvCountdown) as TextView
        tvOrderCancel = getView(R.id.tvOrderCancel) as TextView
        tvOrderPay = getView(R.id.tvOrderPay) as TextView
        tvInterven = getView(R.id.tvInterven) as TextView

        // The order number is hidden on every card.
        orderNoTv.hide()
        // Types 1 to 3 show both start and end address blocks. Types 4 and 5 hide the end block
        // and bind only the start.
        when (item.type) {
            1 -> {
                tvType.text = "帮我取"

                // 设置地址文字控件和联系人文字控件是否显示
                llAddressEnd.visibility = View.VISIBLE
                tvContactStart.visibility = View.VISIBLE

                // 设置起点地址和终点地址的图标
                ivAddressStart.setImageResource(R.drawable.ic_order_qu)
                ivAddressEnd.setImageResource(R.drawable.ic_order_shou)

                // 设置起点地址和终点地址的文字内容
                bindAddressStart(item)
                bindAddressEnd(item)

            }
            2 -> {
                tvType.text = "帮我送"

                // 设置地址文字控件和联系人文字控件是否显示
                llAddressEnd.visibility = View.VISIBLE
                tvContactStart.visibility = View.VISIBLE

                // 设置起点地址和终点地址的图标
                ivAddressStart.setImageResource(R.drawable.ic_order_fa)
                ivAddressEnd.setImageResource(R.drawable.ic_order_shou)

                // 设置起点地址和终点地址的文字内容
                bindAddressStart(item)
                bindAddressEnd(item)

            }
            3 -> {
                tvType.text = "帮我买"

                // 设置地址文字控件和联系人文字控件是否显示
                llAddressEnd.visibility = View.VISIBLE
                tvContactStart.visibility = View.VISIBLE

                // 设置起点地址和终点地址的图标
                ivAddressStart.setImageResource(R.drawable.ic_order_mai)
                ivAddressEnd.setImageResource(R.drawable.ic_order_shou)

                // 设置起点地址和终点地址的文字内容
                if (item.first_address_info.isEmpty()) {
                    tvContactStart.visibility = View.GONE
                    tvAddressStart.text = "收货地点附近2-3km范围内购买"
                } else {
                    bindAddressStart(item)

                }
                item.store_id.toInt()

                bindAddressEnd(item)

            }
            4 -> {
                tvType.text = "帮我排"

                // 设置地址文字控件和联系人文字控件是否显示
                llAddressEnd.visibility = View.GONE
                tvContactStart.visibility = View.VISIBLE

                // 设置起点地址和终点地址的图标
                ivAddressStart.setImageResource(R.drawable.ic_order_pai)


                // 设置起点地址和终点地址的文字内容
                bindAddressStart(item)


            }
            5 -> {
                tvType.text = "万能帮帮"

                // 设置地址文字控件和联系人文字控件是否显示
                llAddressEnd.visibility = View.GONE
                tvContactStart.visibility = View.VISIBLE

                // 设置起点地址和终点地址的图标
                ivAddressStart.setImageResource(R.drawable.ic_order_bang)


                // 设置起点地址和终点地址的文字内容
                bindAddressStart(item)
            }


        }

        tvDate.text = item.time_day
        tvTime.text = item.time_hour
        tvInterven.text = item.interven_remark
        // 设置倒计时
        val countdownTime = item.end_time.toLong() - System.currentTimeMillis() / 1000
        tvCountdown.text = formatDuration(countdownTime)

        // 设置条目点击事件
        getConvertView().setOnClickListener {
            // Request code 200 is the one onActivityResult checks before refreshing.
            val intent = Intent(this@OrderWaitPayFragment.context, OrderDetailWaitPayActivity::class.java)
            intent.putExtra("OrderNo", item.no)
            startActivityForResult(intent, 200)
        }

        tvOrderCancel.setOnClickListener {
            taskWarningDialog.setData(
                "是否取消订单？", "取消订单后信息将会清除", "取消订单", "继续订单",
                object : ActionCallback {
                    override fun onReject() {
                        // A cancel request is sent with an empty second argument and isCancelOrder
                        // set to true. Its result arrives through submitLiveData in observeData.
                        orderViewModel.submitRefund(item.no, "", isRequesting = false, isCancelOrder = true)
                    }

                    // Nothing happens on this choice.
                    override fun onAccept() {
                    }
                }
            )
            // The class name is used as the fragment tag.
            taskWarningDialog.show(childFragmentManager, taskWarningDialog.javaClass.name)

        }

        tvOrderPay.setOnClickListener {
            // Started without a result, so coming back from payment does not trigger autoRefresh.
            val intent = Intent(this@OrderWaitPayFragment.context, OrderPayNewActivity::class.java)
            intent.putExtra("OrderNo", item.no)
            intent.putExtra("OrderMoney", item.money)
            startActivity(intent)
        }

    }

    /**
     * Passes "0" as the store id, so the end contact's salutation always depends on sex.
     */
    private fun bindAddressEnd(item: OrderListBean) {
        tvAddressEnd.text =
            "${item.last_address.place} ${item.last_address.floor}"
        tvContactEnd.text =
            "${item.last_address.name}${getSalutation(
                "0",
                item.last_address.sex
            )} ${item.last_address.phone}"
    }

    /**
     * Passes the order's store_id, so an order with a positive store id shows no salutation for
     * the start contact.
     */
    private fun bindAddressStart(item: OrderListBean) {
        tvAddressStart.text =
            "${item.first_address.place} ${item.first_address.floor}"
        tvContactStart.text = "${item.first_address.name}${getSalutation(
            item.store_id,
            item.first_address.sex
        )} ${item.first_address.phone}"
    }

    /**
     * Returns an empty string when store_id is positive. Otherwise it returns "男士" when sex is 1
     * and "女士" for any other value, null included. For example, ("0", 1) gives "男士" and ("12", 1)
     * gives "". store_id must parse as an integer.
     */
    private fun getSalutation(
        store_id: String,
        sex: Int?
    ): String {
        val comment = if (store_id.toInt() > 0) {
            ""
        } else {
            if (sex == 1) {
                "男士"
            } else {
                "女士"
            }
        }
        return comment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list reloads only when the detail screen opened with code 200 returns result code
        // 400. Any other result leaves it unchanged.
        if (requestCode == 200 && resultCode == 400) {
            autoRefresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
