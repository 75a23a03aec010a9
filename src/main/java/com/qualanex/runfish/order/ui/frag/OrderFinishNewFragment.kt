/*
 * Shows a paged list of a user's finished orders and lets the user open, delete, rate or re-place
 * each one. The base list fragment calls loadData to fetch rows, and loadData adds fixed "status"
 * and "type" filters before calling netApi. For each row, bindItem first caches the row's views in
 * fields with bindViews, then sets buttons, labels and addresses from the order's status and type,
 * then attaches click handlers. The detail and evaluate screens are both started with request code
 * 1, so onActivityResult can mark the returned row as evaluated. Deleting runs a hand-built
 * request that reloads the list through autoRefresh when it succeeds.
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
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qualanex.runfish.MainActivity
import com.qualanex.runfish.MainNewActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseListNewFragment
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.OrderListBean
import com.qualanex.runfish.order.ui.OrderDetailFinish2Activity
import com.qualanex.runfish.order.ui.OrderEvaluateActivity
import com.qualanex.runfish.order.vm.VMOrderManager
import com.qualanex.runfish.shop.ShopOrderEvaluateActivity
import com.qualanex.runfish.widget.dialog.CustomTipsDialog
import com.qualanex.runfish.widget.dialog.SimpleCallback
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.hide
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Overrides hooks of BaseListNewFragment: loadData supplies the rows, getItemLayout gives the row
 * layout and bindItem fills each row; recyclerView, listHelper, adapter, netApi and autoRefresh
 * all come from the base class.
 */
class OrderFinishNewFragment : BaseListNewFragment<OrderListBean>() {

    /**
     * These row-view fields point at the views of the row bound most recently, because bindViews
     * overwrites them on every bindItem call; code that reads them must run within that same call.
     */
    private lateinit var tvContactEnd: TextView
    private lateinit var tvDelete: TextView
    private lateinit var tvPlaceOrderAgain: TextView
    private lateinit var tvComment: TextView
    private lateinit var tvOrderAgain: TextView

    companion object {
        /**
         * The status is stored under "Status" and read back by loadArguments during initData.
         */
        fun newInstance(status: Int) = OrderFinishNewFragment().apply {
            val data = Bundle()
            data.putInt("Status", status)
            arguments = data
        }
    }

    private val tag = "OrderFinishFragment"
    /**
     * The value 4 requests server status "7" and any other value requests "9"; it is also sent to
     * the detail screen as "Type".
     */
    private var status = 4

    private val viewModel by viewModels<VMOrderManager>()

    /**
     * Always hidden by bindStatusViews, so order numbers never show in this list.
     */
    private lateinit var orderNoTv: TextView

    override fun initView() {
        super.initView()
        recyclerView.setBackgroundColor(Color.parseColor("#FFF2F2F2"))
    }

    /**
     * Copies the read-only map into a HashMap so requestOrders can add keys without changing the
     * caller's map.
     */
    override suspend fun loadData(map: Map<String, String>, isPtr: Boolean) = requestOrders(HashMap<String, String?>(map), isPtr)

    private suspend fun requestOrders(map: MutableMap<String, String?>, isRefresh: Boolean): ListResult<OrderListBean> {
        // Worked example: newInstance(4) sends status=7 and newInstance(5) sends status=9; type is
        // always "2", and both keys replace any values the base class passed in.
        map["status"] = if (status == 4) "7" else "9"
        map["type"] = "2"
        return netApi.getOrderList(map)
    }
    /**
     * One dialog is shared by every row, and each delete tap resets its content and callback
     * before showing it, so confirming deletes the order of the row tapped last.
     */
    private val tipsDialog = CustomTipsDialog()

    override fun initData() {
        // Only reads the arguments; the returned status is ignored here.
        loadArguments()
    }

    private fun loadArguments(): Int {
        // Falls back to 4 both when there are no arguments and when the "Status" key is missing.
        status = arguments?.run {
            getInt("Status", 4)
        } ?: 4
        return status
    }

    private lateinit var tvInterven: TextView

    /**
     * 绑定到Item
     */
    override fun bindItem(holder: RecyclerViewHolder, item: OrderListBean, position: Int) {
        // bindViews must run first, since the two calls after it and the date check below read the
        // fields it assigns.
        bindViews(holder)
        bindStatusViews(holder, item, position)
        bindActions(holder, item, position)

        // Rows are grouped by day: with days A, A, B the date shows on rows 0 and 2 and is hidden
        // on row 1. Row 0 always shows its date.
        if (position > 0 && item.time_day == listHelper.list[position - 1].time_day)
            tvDate.visibility = View.GONE
        else
            tvDate.visibility = View.VISIBLE


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 covers both the detail and evaluate screens; only result code 1 with an
        // OrderIndex other than -1 changes a row.
        if (data != null && requestCode == 1 && resultCode == 1) {
            val orderIndex = data.getIntExtra("OrderIndex", -1)
            if (orderIndex != -1) {
                val item = listHelper.list[orderIndex]
                item.status_name = "已评价"
                // Status 8 makes bindStatusViews show only the place-again button when
                // notifyItemChanged rebinds the row.
                item.status = 8
                adapter.notifyItemChanged(orderIndex)

            }
        }
    }

    private fun bindActions(holder: RecyclerViewHolder, data: OrderListBean, position: Int) {
        // Passes the row position as OrderIndex so a result from the detail screen can point back
        // to this row in listHelper.list.
        holder.getConvertView().setOnClickListener {
            startActivityForResult(Intent(context, OrderDetailFinish2Activity::class.java).apply {
                putExtra("OrderNo", data.no)
                putExtra("Type", status)
                putExtra("OrderIndex", position)

            }, 1)
        }

        // Only the dialog's confirm path (onSuccess) deletes; cancelling goes to the empty onError
        // and does nothing.
        tvDelete.setOnClickListener {
            tipsDialog.setTipsContent(
                "提示",
                "是否删除该订单?",
                "取消",
                "删除",
                object : SimpleCallback {
                    override fun onSuccess() {
                        requestDeleteOrder(data.no)
                    }

                    override fun onError() {

                    }
                })
            tipsDialog.show(childFragmentManager, tipsDialog.javaClass.name)
        }

        tvPlaceOrderAgain.setOnClickListener {
            // Posts the "order_again" event and then brings MainNewActivity to the top with
            // CLEAR_TOP; the tvOrderAgain handler below targets MainActivity and posts only after
            // starting it.
            LiveEventBus.get<String>("order_again").post("")
            val intent = Intent(context, MainNewActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }

        tvComment.setOnClickListener {

            // Orders with an empty goods_info open OrderEvaluateActivity, and the rest open
            // ShopOrderEvaluateActivity; both use request code 1, so the same result handling
            // applies.
            val intent =
                if (data.goods_info.isEmpty()) {
                    Intent(context, OrderEvaluateActivity::class.java);
                } else {
                    Intent(context, ShopOrderEvaluateActivity::class.java);
                }

            intent.putExtra("OrderNo", data.no)
            intent.putExtra("RiderName", data.rider_name)
            intent.putExtra("OrderIndex", position)
            startActivityForResult(intent, 1)
        }

        tvOrderAgain.setOnClickListener {
            val intent = Intent(context, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            LiveEventBus.get<String>("order_again").post("")
        }

    }

    private fun requestDeleteOrder(orderNo: String) {
        // A new LiveData has no observers, so the check always passes and observeLiveData attaches
        // to every new instance.
        val liveData = MutableLiveData<BasicResultProvider<*>>()
        if (!liveData.hasActiveObservers()) {
            observeLiveData(liveData)
        }
        // The launcher asks for no loading indicator, calls deleteOrder, and reloads the list
        // through autoRefresh on success.
        val requestLaunch = RequestLaunch<NetResult<Any?>>()
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
        requestLaunch.requestApi { netApi.deleteOrder(orderNo) }
        requestLaunch.onSuccess { autoRefresh() }

        // Each setting is read back from the launcher's callbacks; a null callback falls back to a
        // toast for errors, a loading dialog, and the default loading text.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."

        // 通过反射创建结果对象，用于承载加载/错误状态
        val constructor = NetResult::class.java.getDeclaredConstructor()
        // Allows a non-public no-argument constructor to be used; the provider is then changed by
        // both the error handler and the success path.
        constructor.isAccessible = true
        val provider: BasicResultProvider<*> = constructor.newInstance()
        // A loading state is posted only when loading is not LOADING_NO.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()

        // Every exception from the block, including a bad result code, is turned into an error
        // bean with errorStatus, posted on liveData and passed to onErrorCallBack; the success and
        // complete callbacks are then skipped.
        lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, bean)
            liveData.value = provider
        }) {
            // If no request callback is set, the request fails with ServerException code 100800.
            val result = requestLaunch.requestCallBack?.invoke(this)
                ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
            // The result code must be one of the configured success codes; otherwise the server's
            // code and message are thrown and reported by the handler above.
            if (!BaseApplication.getInstance().getNetConfig().successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            // On success, liveData receives the raw result rather than the provider; the success
            // callback then runs autoRefresh.
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }

    private fun bindStatusViews(holder: RecyclerViewHolder, bean: OrderListBean, position: Int) {
        // Status 7 or 8 shows only the place-again button, and 0 shows delete and place-again;
        // other status values leave these four buttons unchanged.
        if (bean.status == 7 || bean.status == 8) {
            tvDelete.visibility = View.GONE
            tvPlaceOrderAgain.visibility = View.VISIBLE
            tvComment.visibility = View.GONE
            tvOrderAgain.visibility = View.GONE
        } else if (bean.status == 0) {
            tvDelete.visibility = View.VISIBLE
            tvPlaceOrderAgain.visibility = View.VISIBLE
            tvComment.visibility = View.GONE
            tvOrderAgain.visibility = View.GONE
        }


        orderNoTv.hide()

        // Types 1 to 3 show an end address, while types 4 and 5 hide it and show only the start;
        // any other type value leaves the label, icons and addresses unchanged.
        when (bean.type) {
            1 -> {
                tvType.text = "帮我取"
                llAddressEnd.visibility = View.VISIBLE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_qu)
                ivAddressEnd.setImageResource(R.drawable.ic_order_shou)

                bindStartAddress(bean)
                bindEndAddress(bean)
            }
            2 -> {
                tvType.text = "帮我送"
                llAddressEnd.visibility = View.VISIBLE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_fa)
                ivAddressEnd.setImageResource(R.drawable.ic_order_shou)

                bindStartAddress(bean)
                bindEndAddress(bean)
            }
            3 -> {
                tvType.text = "帮我买"
                llAddressEnd.visibility = View.VISIBLE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_mai)
                ivAddressEnd.setImageResource(R.drawable.ic_order_shou)

                // A buy order with no first address hides the start contact and shows a fixed
                // range text instead of an address.
                if (bean.first_address_info.isEmpty()) {
                    tvContactStart.visibility = View.GONE
                    tvAddressStart.text = "收货地点附近2-3km范围内购买"
                } else {
                    bindStartAddress(bean)
                }
                bindEndAddress(bean)
            }
            4 -> {
                tvType.text = "帮我排"
                llAddressEnd.visibility = View.GONE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_pai)

                bindStartAddress(bean)
            }
            5 -> {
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
    }


    private lateinit var tvDate: TextView

    private lateinit var tvType: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvStatus: TextView

    private lateinit var llAddressStart: LinearLayout
    private lateinit var ivAddressStart: ImageView
    private lateinit var tvAddressStart: TextView
    private lateinit var tvContactStart: TextView
    private lateinit var llAddressStartItem2: LinearLayout
    private lateinit var llAddressEndItem2: LinearLayout


    private lateinit var llAddressEnd: LinearLayout
    private lateinit var ivAddressEnd: ImageView
    private lateinit var tvAddressEnd: TextView

    private fun bindViews(holder: RecyclerViewHolder) {

        tvDate = holder.getView(R.id.tvDate) as TextView
        tvType = holder.getView(R.id.tvType) as TextView
        tvTime = holder.getView(R.id.tvTime) as TextView
        tvStatus = holder.getView(R.id.tvStatus) as TextView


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

        tvDelete = holder.getView(R.id.tvDelete) as TextView
        tvPlaceOrderAgain = holder.getView(R.id.tvPlaceOrderAgain) as TextView
        tvComment = holder.getView(R.id.tvComment) as TextView
        tvOrderAgain = holder.getView(R.id.tvOrderAgain) as TextView
        tvInterven = holder.getView(R.id.tvInterven) as TextView

        orderNoTv = holder.getView(R.id.orderNoTv) as TextView


    }

    /**
     * 绑定起始点地址
     */
    private fun bindStartAddress(bean: OrderListBean) {
        // The start address joins place and floor with a space, while bindEndAddress joins them
        // with no separator.
        tvAddressStart.text = bean.first_address.place + " " + bean.first_address.floor

        // The second start-address line is shown only when first_address_info is not empty.
        if (bean.first_address_info.isEmpty()) {
            llAddressStartItem2.visibility = View.GONE
        } else {
            llAddressStartItem2.visibility = View.VISIBLE
        }

        tvContactStart.text = bean.first_address.name + "  " + bean.first_address.phone
    }

    private fun bindEndAddress(bean: OrderListBean) {
        // last_address may be null. In that case the end-address texts are cleared.
        if (bean.last_address != null) {
            tvAddressEnd.text = bean.last_address.place + bean.last_address.floor
            if (bean.last_address_info.isEmpty()) {
                llAddressEndItem2.visibility = View.GONE
            } else {
                llAddressEndItem2.visibility = View.VISIBLE
            }
            tvContactEnd.text = bean.last_address.name + "  " + bean.last_address.phone
        } else {
            tvAddressEnd.text = ""
            tvContactEnd.text = ""
        }
    }

    /**
     * Every row uses the same layout, whatever the viewType.
     */
    override fun getItemLayout(viewType: Int): Int {
        return R.layout.item_order_finish_new
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
