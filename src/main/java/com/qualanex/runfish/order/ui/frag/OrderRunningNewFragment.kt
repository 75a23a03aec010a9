/*
 * Shows a pull-to-refresh list of running orders for one status, fetched through
 * netApi.getOrderList with fixed "status" and "type" filters. Each row is drawn by pointing the
 * lateinit view fields at that row's holder and then filling them from an OrderListBean according
 * to its type. Cancelling a row opens a shared warning dialog that calls
 * vmOrderManager.submitRefund, and the submitLiveData result removes the selected order numbers
 * from the list. The list reloads when "order_modify_info" is posted on LiveEventBus, or when the
 * detail screen opened from a row returns result code 1.
 */
package com.qualanex.runfish.order.ui.frag

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qualanex.runfish.MainNewActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseListNewFragment
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.bean.OrderListBean
import com.qualanex.runfish.order.ui.OrderDetailRunning2Activity
import com.qualanex.runfish.order.vm.VMOrderManager
import com.qualanex.runfish.widget.dialog.ActionCallback
import com.qualanex.runfish.widget.dialog.TaskWarningDialog
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.utils.extensions.hide
import com.solrebex.toolslibrary.utils.showToast

class OrderRunningNewFragment: BaseListNewFragment<OrderListBean>() {
    /**
     * The value 2 maps to request status "2" and any other value maps to "5". It is overwritten
     * from the "Status" argument in getLayoutId.
     */
    private var status = 2

    private val vmOrderManager by viewModels<VMOrderManager>()
    override fun observeData() {
        // Runs when a refund or cancel submission finishes. It shows the server message if there
        // is one, then removes every row whose no is in vmOrderManager.selectedNos. A full
        // notifyDataSetChanged is used because several positions may have been removed.
        observeResult(vmOrderManager.submitLiveData){
            it.msg?.let { it1 -> showToast(it1) }
            listHelper.list.removeAll {vmOrderManager.selectedNos.contains(it.no)}
            adapter.notifyDataSetChanged()
        }
    }


    companion object {
        /**
         * The status is stored under the "Status" key, which getLayoutId reads back with a default
         * of 2.
         */
        fun newInstance(status : Int) : OrderRunningNewFragment {
            val frag = OrderRunningNewFragment()
            //添加数据
            val bundle = Bundle()
            bundle.putInt("Status",status)
            frag.arguments = bundle
            return frag
        }
    }

    override fun initView() {
        super.initView()
        recyclerView.setBackgroundColor(Color.parseColor("#FFF2F2F2"))

        // The fragment is the lifecycle owner here, so the observer stops with it. Any post on
        // this key reloads the list, whatever the payload.
        LiveEventBus.get("order_modify_info",String::class.java).observe(this, Observer {
            autoRefresh()
        })
    }
    /**
     * The base map is copied into a HashMap so requestOrders can add keys without touching the
     * caller's map.
     */
    override suspend fun loadData(map: Map<String, String>, isPtr: Boolean) = requestOrders(HashMap<String, String?>(map), isPtr)

    private suspend fun requestOrders(map: MutableMap<String, String?>, isRefresh: Boolean):
            ListResult<OrderListBean>{
        // For example, newInstance(2) sends "2", while newInstance(3) or newInstance(5) sends "5".
        val status = if (status == 2) {
            "2"
        } else {
            "5"
        }
        // These put calls replace any "status" or "type" entry already in the copied map.
        map.put("status",status)
        map.put("type","2")
        return netApi.getOrderList(map)
    }
    override fun getLayoutId() : Int {
        // The status field is set here as a side effect. If there are no arguments, it falls back
        // to 2.
        status = arguments?.getInt("Status",2) ?: 2
        return super.getLayoutId()
    }

    /**
     * bindViews must run first, because renderOrder and bindClicks write through fields that it
     * repoints at this holder's views.
     */
    override fun RecyclerViewHolder.bindItemData(item: OrderListBean, position: Int) {
        bindViews(this)
        renderOrder(this, item)
        bindClicks(this,item)

    }

    private fun renderOrder(holder: RecyclerViewHolder, bean: OrderListBean) {
        orderNoTv.hide()

        // Row views are recycled, so each branch sets the end-address block and the start
        // contact's visibility explicitly. Types 4 and 5 hide the end-address block and bind only
        // the start address.
        when (bean.type){
            1 -> { //帮我取
                tvType.text = "帮我取"
                llAddressEnd.visibility = View.VISIBLE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_qu)
                ivAddressEnd.setImageResource(R.drawable.ic_order_shou)
                bindStartAddress(bean)
                bindEndAddress(bean)
            }
            2 -> { //帮我送
                tvType.text = "帮我送"
                llAddressEnd.visibility = View.VISIBLE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_fa)
                ivAddressEnd.setImageResource(R.drawable.ic_order_shou)
                bindStartAddress(bean)
                bindEndAddress(bean)
            }
            3 -> { //帮我买
                tvType.text = "帮我买"
                llAddressEnd.visibility = View.VISIBLE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_mai)
                ivAddressEnd.setImageResource(R.drawable.ic_order_shou)
                // For type 3, when there is no first address info, the start contact is hidden and
                // a fixed text replaces the start address.
                if (bean.first_address_info.isEmpty()){ //起始地址为空
                    tvContactStart.visibility = View.GONE
                    tvAddressStart.text = "收货地点附近2-3km范围内购买"
                }else{
                    bindStartAddress(bean)
                }
                bindEndAddress(bean)
                val storeId = bean.store_id.toInt()
            }
            4 -> { //帮我排
                tvType.text = "帮我排"
                llAddressEnd.visibility = View.GONE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_pai)
                bindStartAddress(bean)
            }
            5 -> { //万能帮帮
                tvType.text = "万能帮帮"
                llAddressEnd.visibility = View.GONE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_bang)
                bindStartAddress(bean)
            }
        }
        tvStatus.text = bean.status_name
        tvDate.text = bean.time_day
        tvTime.text = bean.time_hour
        tvInterven.text = bean.interven_remark
        // Status 2 shows a fixed waiting text. Any other status shows the text in
        // rider_distance.data.
        if (bean.status == 2){
            tvRider.text = "正在帮您呼叫帮手"
        }else{
            tvRider.text = bean.rider_distance!!.data
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the startActivityForResult call in bindClicks. The detail screen
        // must finish with result code 1 for the list to reload.
        if (requestCode == 1 && resultCode == 1) {
            ptrLayout.autoRefresh()
        }
    }

    private fun bindClicks(holder: RecyclerViewHolder, bean: OrderListBean) {
        // Tapping the whole row opens the detail screen with the order number, this fragment's
        // status and the origin marker "2".
        holder.getConvertView().setOnClickListener {
            startActivityForResult(Intent(context, OrderDetailRunning2Activity::class.java).apply {
                putExtra("OrderNo",bean.no)
                putExtra("Type",status)
                putExtra("OrderDetailFrom","2")

            },1)
        }
        tvOrderCancel.setOnClickListener{
            showCancelDialog(bean)
        }
        // Returns to MainNewActivity with FLAG_ACTIVITY_CLEAR_TOP, then posts an empty string on
        // "order_again" for whoever listens for it.
        tvOrderAgain.setOnClickListener{
            startActivity(Intent(context, MainNewActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
            LiveEventBus.get<String>("order_again").post("")

        }
    }

    override fun getItemLayout(viewType: Int): Int {
        return R.layout.item_order_running_new
    }

    /**
     * These fields always point at the views of the row most recently bound, so they are only
     * meaningful during a bindItemData call. Listeners reach their order through the captured
     * bean, not through these fields.
     */
    private lateinit var orderNoTv:TextView
    private lateinit var tvDate: TextView //订单日期
    private lateinit var tvRider:TextView //距离接单骑手
    private lateinit var tvType: TextView //下单类型
    private lateinit var tvTime: TextView //接单时间
    private lateinit var tvStatus: TextView //状态
    private lateinit var tvInterven: TextView
    private lateinit var llAddressStart: LinearLayout  //起点地址
    private lateinit var ivAddressStart: ImageView  //起点地址
    private lateinit var tvAddressStart: TextView  //起点地址
    private lateinit var tvContactStart: TextView  //起点联系人
    private lateinit var llAddressStartItem2: LinearLayout  //起点地址附加信息
    private lateinit var llAddressEndItem2: LinearLayout  //终点地址附加信息
    private lateinit var llAddressEnd: LinearLayout  //终点地址
    private lateinit var ivAddressEnd: ImageView  //终点地址
    private lateinit var tvAddressEnd: TextView  //终点地址
    private lateinit var tvContactEnd: TextView  //终点联系人
    private lateinit var tvOrderCancel: TextView
    private lateinit var tvOrderAgain: TextView
    private fun bindViews(holder: RecyclerViewHolder) {
        tvDate = holder.getView(R.id.tvDate) as TextView
        tvType = holder.getView(R.id.tvType) as TextView
        tvTime = holder.getView(R.id.tvTime) as TextView
        tvStatus = holder.getView(R.id.tvStatus) as TextView
        tvRider = holder.getView(R.id.tvRider) as TextView
        llAddressStart = holder.getView(R.id.llAddressStart) as LinearLayout
        ivAddressStart = holder.getView(R.id.ivAddressStart) as ImageView
        tvAddressStart = holder.getView(R.id.tvAddressStart) as TextView
        tvContactStart = holder.getView(R.id.tvContactStart) as TextView
        llAddressStartItem2 = holder.getView(R.id.llAddressStartItem2) as LinearLayout
        llAddressEndItem2 = holder.getView(R.id.llAddressEndItem2) as LinearLayout
        llAddressEnd = holder.getView(R.id.llAddressEnd) as LinearLayout
        ivAddressEnd = holder.getView(R.id.ivAddressEnd) as ImageView
        tvAddressEnd = holder.getView(R.id.tvAddressEnd) as TextView
        tvContactEnd = holder.getView(R.id.tvContactEnd) as TextView
        tvOrderCancel= holder.getView(R.id.tvOrderCancel) as TextView
        tvOrderAgain= holder.getView(R.id.tvOrderAgain) as TextView
        tvInterven = holder.getView(R.id.tvInterven) as TextView
        orderNoTv = holder.getView(R.id.tvOrderNo) as TextView
    }


    /**
     * A single dialog instance is shared by all rows. Each showCancelDialog call replaces its
     * texts and callback before showing it.
     */
    private val warningDialog = TaskWarningDialog()


    /*
      * 显示取消订单
      */
    private fun showCancelDialog(orderDetail: OrderListBean) {

        // onAccept does nothing, and onReject submits the cancellation. submitRefund gets the
        // order number, an empty string and the cancel flag, and its result reaches the
        // submitLiveData observer in observeData.
        warningDialog.setData(title = "是否取消订单？", tips = "取消订单后信息将会清除", accept = "取消订单", reject = "继续订单",
            object : ActionCallback {
                override fun onAccept() {
                }

                override fun onReject() {
                    vmOrderManager.submitRefund(orderDetail.no, "", isRequesting = true, isCancelOrder = true)
                }
            }
        )
        // The dialog uses its class name as the fragment tag.
        warningDialog.show(childFragmentManager,warningDialog.javaClass.name)

    }

    /*
    * 绑定起始地址
    */
    private fun bindStartAddress(orderDetail: OrderListBean){

        // The place and floor are joined by one space. The contact line below joins name and phone
        // with two spaces.
        tvAddressStart.text = orderDetail.first_address.place + " " + orderDetail.first_address.floor

        // The extra-info row is shown only when first_address_info is not empty.
        if (orderDetail.first_address_info.isEmpty()){
            llAddressStartItem2.visibility = View.GONE

        }else{
            llAddressStartItem2.visibility = View.VISIBLE
        }
        tvContactStart.text = orderDetail.first_address.name + "  " + orderDetail.first_address.phone

    }

    /*
     * 绑定终点地址
     */
    private fun bindEndAddress(orderDetail: OrderListBean){
        // Works the same way as bindStartAddress, but uses last_address and last_address_info for
        // the destination views.
        tvAddressEnd.text = orderDetail.last_address.place + " " + orderDetail.last_address.floor
        if (orderDetail.last_address_info.isEmpty()){
            llAddressEndItem2.visibility = View.GONE
        }else{
            llAddressEndItem2.visibility = View.VISIBLE
        }
        tvContactEnd.text = orderDetail.last_address.name + "  " + orderDetail.last_address.phone
    }
}
