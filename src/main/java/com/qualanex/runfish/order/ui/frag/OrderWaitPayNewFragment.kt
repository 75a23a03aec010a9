/*
 * Shows a paged list of orders awaiting payment. Each page is fetched through netApi with a fixed
 * type and a status read from the fragment arguments. For each row, bindItemData first caches that
 * row's views into fragment fields with bindViews, then fills them by order type, then wires the
 * click handlers. Because those fields are shared, bindViews must run first on every bind. Tapping
 * a row opens its detail screen for result, and a return code of 400 refreshes the list. The
 * cancel action submits a cancel request through the view model, and observeData then drops the
 * affected entries from the list.
 */
package com.qualanex.runfish.order.ui.frag

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseListNewFragment
import com.qualanex.runfish.base.common.util.formatDuration
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.bean.OrderListBean
import com.qualanex.runfish.order.ui.OrderDetailWaitPay2Activity
import com.qualanex.runfish.order.vm.VMOrderManager
import com.qualanex.runfish.publishorder.ui.OrderPayNewActivity
import com.qualanex.runfish.widget.dialog.ActionCallback
import com.qualanex.runfish.widget.dialog.TaskWarningDialog
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.utils.extensions.hide
import com.solrebex.toolslibrary.utils.showToast
import io.reactivex.disposables.Disposable

class OrderWaitPayNewFragment : BaseListNewFragment<OrderListBean>() {
    /**
     * Defaults to 1 and is replaced in initView from the "Status" argument; it is sent as the
     * "status" request parameter.
     */
    private var status: Int = 1
    /**
     * One dialog instance serves every row; showCancelDialog replaces its content and callback
     * before each show.
     */
    private var warningDialog =
        TaskWarningDialog()

    companion object {
        // Puts the status in the arguments bundle under "Status", the key readStatusArgument
        // reads, so the value is kept when the fragment is recreated.
        fun newInstance(status: Int): OrderWaitPayNewFragment {
            val fragment = OrderWaitPayNewFragment()
            val bundle = Bundle()
            bundle.putInt("Status", status)
            fragment.arguments = bundle
            return fragment
        }
    }


    private val viewModel by viewModels<VMOrderManager>()

    override fun observeData() {
        // On each submit result this shows the returned message and removes every entry whose no
        // is in viewModel.selectedNos. It then redraws the whole list, because removals shift
        // positions.
        observeResult(viewModel.submitLiveData) {
            showToast(it.msg)
            listHelper.list.removeAll { viewModel.selectedNos.contains(it.no) }
            adapter.notifyDataSetChanged()
        }
    }


    /**
     * These fields point at the views of whichever row is being bound, not at a single row.
     * bindViews reassigns them on every bind, so they are only meaningful inside one bindItemData
     * call.
     */
    private lateinit var dateTv: TextView
    private lateinit var typeTv: TextView
    private lateinit var timeTv: TextView
    private lateinit var intervenTv: TextView

    private lateinit var startIconIv: ImageView
    private lateinit var startAddressTv: TextView
    private lateinit var startContactTv: TextView
    private lateinit var endAddressLayout: LinearLayout
    private lateinit var startAddressItemLayout: LinearLayout
    private lateinit var endAddressItemLayout: LinearLayout
    private lateinit var endIconIv: ImageView
    private lateinit var endAddressTv: TextView
    private lateinit var endContactTv: TextView


    private lateinit var orderNoTv: TextView
    private lateinit var countdownTv: TextView
    private lateinit var cancelTv: TextView
    private lateinit var payTv: TextView

    private var disposable: Disposable? = null

    override fun initView() {
        super.initView()
        // Without this call, requestOrders would keep sending the default status 1.
        readStatusArgument()
        recyclerView.setBackgroundColor(Color.parseColor("#FFF2F2F2"))
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    /**
     * Copies the read-only paging map into a mutable HashMap so that requestOrders can add its own
     * keys.
     */
    override suspend fun loadData(map: Map<String, String>, isPtr: Boolean) = requestOrders(HashMap<String, String?>(map), isPtr)

    private suspend fun requestOrders(
        params: MutableMap<String, String?>,
        isLoadMore: Boolean
    ): ListResult<OrderListBean> {
        // These keys overwrite any same-named entries from the base map; type is always "2".
        params["status"] = "$status"
        params["type"] = "2"
        return netApi.getOrderList(params)
    }

    private fun readStatusArgument(): Int {
        // Falls back to 1 when there are no arguments or the key is absent.
        status = arguments?.getInt("Status", 1) ?: 1
        return status
    }


    override fun RecyclerViewHolder.bindItemData(item: OrderListBean, position: Int) {
        bindViews(this)
        bindOrderContent(this, item)
        setClickListeners(this, item, position)

        // The date header shows only on the first row of a run with the same time_day. For
        // example, days A, A, B show it at positions 0 and 2 and hide it at 1. Both branches set
        // visibility because recycled holders keep their old state. This assumes adapter positions
        // match listHelper.list indexes.
        if (position > 0 && item.time_day == listHelper.list[position - 1].time_day) {
            dateTv.visibility = View.GONE
        } else {
            dateTv.visibility = View.VISIBLE
        }

    }

    /**
     * 初始化视图控件
     */
    private fun bindViews(holder: RecyclerViewHolder) {
        // Each `as` cast throws if the view found is not of the expected type.
        dateTv = holder.getView(R.id.tvDate) as TextView
        typeTv = holder.getView(R.id.tvType) as TextView
        timeTv = holder.getView(R.id.tvTime) as TextView

        startIconIv = holder.getView(R.id.ivAddressStart) as ImageView
        startAddressTv = holder.getView(R.id.tvAddressStartInfo) as TextView
        startContactTv = holder.getView(R.id.tvAddressFromInfo) as TextView
        endAddressLayout = holder.getView(R.id.llAddressEnd) as LinearLayout
        startAddressItemLayout = holder.getView(R.id.llAddressStartItem2) as LinearLayout
        endAddressItemLayout = holder.getView(R.id.llAddressEndItem2) as LinearLayout
        endIconIv = holder.getView(R.id.ivAddressEnd) as ImageView
        endAddressTv = holder.getView(R.id.tvAddressEndInfo) as TextView
        endContactTv = holder.getView(R.id.tvAddressToInfo) as TextView

        orderNoTv = holder.getView(R.id.tvOrderNo) as TextView
        countdownTv = holder.getView(R.id.tvCountdown) as TextView
        cancelTv = holder.getView(R.id.tvOrderCancel) as TextView
        payTv = holder.getView(R.id.tvOrderPay) as TextView
        intervenTv = holder.getView(R.id.tvInterven) as TextView
    }

    /**
     * 订单内容绑定
     */
    private fun bindOrderContent(holder: RecyclerViewHolder, bean: OrderListBean) {
        // The order number is hidden for every row in this list.
        orderNoTv.hide()

        // The type picks the label and icons and decides whether the destination block shows.
        // Types 1 to 3 show a start and an end address, while 4 and 5 show only a start. Any other
        // value leaves these views as the recycled holder last had them.
        when (bean.type) {
            1 -> {
                typeTv.text = "帮我取"
                endAddressLayout.visibility = View.VISIBLE
                // Visibility is reset in each branch because type 3 may hide the start contact on
                // a recycled holder.
                startContactTv.visibility = View.VISIBLE

                startIconIv.setImageResource(R.drawable.ic_order_qu)
                endIconIv.setImageResource(R.drawable.ic_order_shou)

                bindStartAddress(bean)
                bindEndAddress(bean)
            }
            2 -> {
                typeTv.text = "帮我送"
                endAddressLayout.visibility = View.VISIBLE
                startContactTv.visibility = View.VISIBLE

                startIconIv.setImageResource(R.drawable.ic_order_fa)
                endIconIv.setImageResource(R.drawable.ic_order_shou)

                bindStartAddress(bean)
                bindEndAddress(bean)
            }
            3 -> {
                typeTv.text = "帮我买"
                endAddressLayout.visibility = View.VISIBLE
                startContactTv.visibility = View.VISIBLE

                startIconIv.setImageResource(R.drawable.ic_order_mai)
                endIconIv.setImageResource(R.drawable.ic_order_shou)

                // A type-3 order without first_address_info has no start point. It shows a fixed
                // hint instead of an address and hides the contact line and the extra start row.
                if (bean.first_address_info.isEmpty()) {
                    startContactTv.visibility = View.GONE
                    startAddressTv.text = "收货地点附近2-3km范围内购买"
                    startAddressItemLayout.visibility = View.GONE
                }else{
                    bindStartAddress(bean)
                }
                bean.store_id.toInt()
                bindEndAddress(bean)
                Log.d(
                    "exampleco",
                    "待付款 assignViews ${bean.no} ${bean.first_address_info.isEmpty()}, ${bean.first_address_info}"
                )
                Log.d(
                    "exampleco",
                    "待付款 assignViews ${bean.no} ${bean.last_address_info.isEmpty()}, ${bean.last_address_info}"
                )
            }
            4 -> {
                typeTv.text = "帮我排"
                endAddressLayout.visibility = View.GONE
                startContactTv.visibility = View.VISIBLE
                startIconIv.setImageResource(R.drawable.ic_order_pai)

                bindStartAddress(bean)
            }
            5 -> {
                typeTv.text = "万能帮帮"
                endAddressLayout.visibility = View.GONE
                startContactTv.visibility = View.VISIBLE
                startIconIv.setImageResource(R.drawable.ic_order_bang)

                bindStartAddress(bean)
            }
        }

        // These fields are set for every type, so they never show stale text from a recycled row.
        dateTv.text = bean.time_day
        timeTv.text = bean.time_hour
        intervenTv.text = bean.interven_remark

        // end_time is compared with the current time in seconds. If the deadline is 1000 s away,
        // formatDuration receives 1000; a passed deadline gives a negative value. The text is
        // computed once per bind and only changes when the row is bound again.
        val endTime = bean.end_time.toLong()
        val duration = endTime - System.currentTimeMillis() / 1000
        countdownTv.text = formatDuration(duration)

    }

    /**
     * 设置按钮点击事件
     */
    private fun setClickListeners(
        holder: RecyclerViewHolder,
        bean: OrderListBean,
        position: Int
    ) {
        // Request code 200 is the one onActivityResult checks before refreshing.
        holder.getConvertView().setOnClickListener {
            val intent = Intent(context, OrderDetailWaitPay2Activity::class.java)
            intent.putExtra("OrderNo", bean.no)
            startActivityForResult(intent, 200)
        }

        cancelTv.setOnClickListener {
            showCancelDialog(bean)
        }

        // Payment starts without a result request, so returning from it does not trigger the
        // refresh in onActivityResult.
        payTv.setOnClickListener {
            val intent = Intent(context, OrderPayNewActivity::class.java)
            intent.putExtra("OrderNo", bean.no)
            intent.putExtra("OrderMoney", bean.money)
            startActivity(intent)
        }
    }

    /**
     * 显示取消订单提示弹窗
     */
    private fun showCancelDialog(bean: OrderListBean) {
        // onReject sends the cancel request for this order with an empty second argument and
        // isCancelOrder = true. The outcome arrives through submitLiveData, which observeData
        // handles. onAccept does nothing here.
        warningDialog.setContent("是否取消订单？",
            "取消订单后信息将会清除",
            "取消订单",
            "继续订单",
            object : ActionCallback {
                override fun onReject() {
                    viewModel.submitRefund(bean.no, "", isRequesting = false, isCancelOrder = true)
                }

                override fun onAccept() {
                }

            })

        // The tag is the dialog's class name, and the child manager ties the dialog to this
        // fragment.
        warningDialog.show(childFragmentManager, warningDialog::class.java.name)
    }

    /**
     * 绑定起始地址
     */
    private fun bindStartAddress(bean: OrderListBean) {
        // Place and floor are joined with a space, so an empty floor leaves a trailing space.
        startAddressTv.text = "${bean.first_address.place} ${bean.first_address.floor}"
        Log.d(
            "exampleco",
            "待付款 setAddressStart ${bean.no} ${bean.first_address_info.isEmpty()}, ${bean.first_address_info}"
        )
        // The extra start row shows only when first_address_info has content, and is hidden again
        // on recycled holders when it is empty.
        if (bean.first_address_info.isEmpty()) {
            startAddressItemLayout.visibility = View.GONE
        } else {
            startAddressItemLayout.visibility = View.VISIBLE
        }
        startContactTv.text = "${bean.first_address.name}  ${bean.first_address.phone}"
    }

    /**
     * 绑定目标地址
     */
    private fun bindEndAddress(bean: OrderListBean) {

        // Mirrors bindStartAddress for last_address, using last_address_info to toggle the extra
        // end row.
        endAddressTv.text = "${bean.last_address.place} ${bean.last_address.floor}"
        if (bean.last_address_info.isEmpty()) {
            endAddressItemLayout.visibility = View.GONE
        } else {
            endAddressItemLayout.visibility = View.VISIBLE
        }
        endContactTv.text = "${bean.last_address.name}  ${bean.last_address.phone}"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the detail screen's result code 400 reloads the list; any other result leaves it
        // unchanged.
        if (requestCode == 200 && resultCode == 400) {
            autoRefresh()
        }
    }

    override fun getItemLayout(position: Int): Int {
        // Every position uses the same layout, so bindViews looks up the same ids for every row.
        return R.layout.item_order_wait_pay_new
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
