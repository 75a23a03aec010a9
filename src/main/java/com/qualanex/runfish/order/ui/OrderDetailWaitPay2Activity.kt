/*
 * Shows one order fetched by its order number, with a map, a bottom sheet of details and actions
 * to pay, cancel, edit or call. initMap wires the toolbar, the sheet and the toggles. observeData
 * then takes each loaded order from VMOrderManager.orderDetailLiveData and fans it out to
 * bindPriceAndActions, bindAddresses and renderGoodsText, and starts a per-second countdown.
 * bindAddresses asks planRoute to draw a bicycling route when the coordinates parse. Child screens
 * report back through onActivityResult, and result code 400 triggers a refund request or a reload
 * that runs the whole binding path again.
 */
package com.qualanex.runfish.order.ui

import android.annotation.SuppressLint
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

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseMapActivity
import com.qualanex.runfish.base.common.util.formatDuration
import com.qualanex.runfish.bean.OrderListBean
import com.qualanex.runfish.bean.shop.OrderGoodsList
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.image.ExpandCollapseUtils
import com.qualanex.runfish.order.vm.VMOrderManager
import com.qualanex.runfish.publishorder.ui.OrderPayNewActivity
import com.qualanex.runfish.system.ContactActivity
import com.qualanex.runfish.widget.dialog.ActionCallback
import com.qualanex.runfish.widget.dialog.DialDialogNewFragment
import com.solrebex.toolslibrary.utils.MathUtils
import com.solrebex.toolslibrary.utils.ToolbarUtils
import com.solrebex.toolslibrary.utils.extensions.hide
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.utils.extensions.toPx
import com.solrebex.toolslibrary.utils.showToast
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.param.BicyclingParam
import com.tencent.lbssearch.`object`.param.RoutePlanningParam
import com.tencent.lbssearch.`object`.result.BicyclingResultObject
import com.tencent.map.geolocation.TencentLocation
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions
import com.xuexiang.xui.utils.StatusBarUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_order_detail_wait_pay_new.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * Fills the BaseMapActivity hooks (layout id, map setup, data observation, route planning and
 * order state) and adds result handling and cleanup.
 */
class OrderDetailWaitPay2Activity : BaseMapActivity(){
    private val viewModel by viewModels<VMOrderManager>()
    /**
     * Order number read once from the launching intent's "OrderNo" extra; it is used for the first
     * load, refunds and edit reloads.
     */
    private var orderNo:String? = null
    /**
     * A single dialog instance is reused for every call button, so its phone and callback are
     * replaced on each showDialDialog call.
     */
    private var dialFragment : DialDialogNewFragment = DialDialogNewFragment()
    /**
     * Type of the most recently loaded order; it stays 0 until the first successful load.
     */
    private var orderType:Int = 0
    /**
     * Holds the running countdown subscription, so a reload can cancel the old timer before
     * starting a new one and onDestroy can stop it.
     */
    private var disposable: Disposable? = null
    /**
     * Tracks whether the goods text shows every line (true) or one line (false); it starts
     * collapsed to match the one-line setup in renderGoodsText.
     */
    private var goodsExpanded = false
    /**
     * Shared list that observeData clears and refills with each loaded order's goods.
     */
    var goodsList : MutableList<OrderGoodsList> = ArrayList()
    /**
     * Created lazily from goodsList on first access.
     */
    private val goodsHelper by lazy {
        OrderGoodsAdapter(goodsList)
    }

    override fun getLayoutId(): Int = R.layout.activity_order_detail_wait_pay_new
    /**
     * Tracks whether the fee breakdown in innerLl is open; each click on feeDetailLl flips it.
     */
    private var feeExpanded = false

    @SuppressLint("SetTextI18n")
    override fun initMap(savedInstanceState: Bundle?) {
        super.initMap(savedInstanceState)
        Log.e("Pty_Activity", "activity enter ==> ${javaClass.name}")
        StatusBarUtils.initStatusBarStyle(this, false)
        ToolbarUtils.setup(toolbar)

        // With a missing or empty extra no detail request is made here.
        orderNo = intent.getStringExtra("OrderNo")
        if(!TextUtils.isEmpty(orderNo)){
            viewModel.loadOrderDetail(orderNo!!)
        }

        toolbar.elevation = 0f
        tvBarTitle.text = ""
        // The alpha byte is 00, so the toolbar background is fully transparent.
        toolbar.setBackgroundColor(Color.parseColor("#00FFFFFF"))
        toolbar.setNavigationIcon(R.drawable.black_arrow_left_white_bg)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        ivBarRight.visibility = View.VISIBLE
        ivBarRight.setImageResource(R.drawable.service_black_icon)
        ivBarRight.setPadding(4.toPx(), 4.toPx(), 4.toPx(), 4.toPx())
        // The contact screen opens only when AppUtils2.requireLogin returns true.
        ivBarRight.setOnClickListener {
            if(AppUtils2.requireLogin(this)){
                startActivity(Intent(this, ContactActivity::class.java))
            }
        }

        // The sheet's slide and state callbacks switch the toolbar between two looks: dark icons
        // while the sheet is partly open, and white icons over the orderFullFl layer once it is
        // fully expanded.
        val sheetBehavior = BottomSheetBehavior.from(llInfo)
        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Any offset below 0.98 counts as leaving the expanded state, so the overlay hides
                // as soon as a drag starts and does not wait for STATE_COLLAPSED.
                if(slideOffset < 0.98f){
                    orderFullFl.visibility = View.GONE;
                    toolbar.setNavigationIcon(R.drawable.black_arrow_left_white_bg)
                    ivBarRight.setImageResource(R.drawable.service_black_icon)
                }
                // The mapped value becomes the alpha channel of an orange-tinted color (RGB 255,
                // 118, 0), truncated to Int, so the tint of mantleView follows the slide offset.
                val mantleViewVisibility =  MathUtils.mapRange(slideOffset, 255, 0)
                mantleView.setBackgroundColor(Color.argb(mantleViewVisibility.toInt(), 255, 118, 0))
            }
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the two settled states change the look; dragging, settling and hidden
                // states leave it as onSlide set it.
                if(newState == BottomSheetBehavior.STATE_EXPANDED){
                    orderFullFl.visibility = View.VISIBLE;
                    toolbar.setNavigationIcon(R.drawable.back_arrow_white_icon)
                    ivBarRight.setImageResource(R.drawable.service_white_icon)
                }else if(newState == BottomSheetBehavior.STATE_COLLAPSED){
                    orderFullFl.visibility = View.GONE;
                    toolbar.setNavigationIcon(R.drawable.black_arrow_left_white_bg)
                    ivBarRight.setImageResource(R.drawable.service_black_icon)
                }
            }
        })
        // The layout is set expanded and then collapsed at once, and it becomes visible only 400
        // ms later through the posted runnable.
        uMExpandLayout?.setExpanded(true)
        uMExpandLayout.collapse()

        // Handler() binds to the main thread's looper here, so the visibility change runs on the
        // UI thread.
        Handler().postDelayed({
            uMExpandLayout.visibility = View.VISIBLE
        },400)

        // On opening, innerLl is made VISIBLE before the expand animation so it has something to
        // animate; on closing it is set GONE after the collapse call.
        feeDetailLl.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                feeExpanded = !feeExpanded
                if(feeExpanded){
                    expandCollapseIv.setImageResource(R.drawable.order_detail_arrow_down)
                    innerLl.visibility = View.VISIBLE
                    ExpandCollapseUtils.expand(innerLl)
                }else{
                    expandCollapseIv.setImageResource(R.drawable.order_detail_arrow_up)
                    ExpandCollapseUtils.collapse(innerLl)
                    innerLl.visibility = View.GONE
                }
            }
        })

        //复制订单号
        copyOrderNoTv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // This reads the text that bindPriceAndActions put into attrsItemInfo1, which is
                // the order number for types 1 to 5 when it is non-null; an empty value copies
                // nothing and shows no toast.
                val headerName = attrsItemInfo1.getItemInfo()
                if(!TextUtils.isEmpty(headerName)){
                    // 将文本内容放到系统剪贴板里。
                    var cm: ClipboardManager? = null
                    cm = this@OrderDetailWaitPay2Activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The clip label is empty; only the text matters for pasting.
                    cm.setPrimaryClip(ClipData.newPlainText("", headerName));
                    showToast("复制成功")
                }
            }
        })

        //展开收起商品
        expandLl.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Expanded shows every goods line by lifting maxLines to Integer.MAX_VALUE;
                // collapsed limits it to one line again.
                goodsExpanded = !goodsExpanded
                if(goodsExpanded){
                    expandTv.text = "收起全部"
                    expandIv.setImageResource(R.drawable.ic_arrow_goods_up)
                    goodsNameTv.maxLines = Integer.MAX_VALUE
                }else{
                    expandTv.text = "查看全部"
                    expandIv.setImageResource(R.drawable.ic_arrow_goods_down)
                    goodsNameTv.maxLines = 1
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun observeData() {
        // Each successful load rebinds the whole screen, so reloads after pay, edit or countdown
        // end overwrite every field and listener.
        observeResult(viewModel.orderDetailLiveData, success = {
            it.data?.let { orderInfo ->
                orderType = orderInfo.type
                bindPriceAndActions(orderInfo)
                bindAddresses(orderInfo)
                // An order with no goods hides the whole goods block instead of showing empty
                // text.
                if(orderInfo.goods_info.isNotEmpty()){
                    goodsList.clear()
                    goodsList.addAll(orderInfo.goods_info)
                    renderGoodsText(goodsList)
                    goodsListLl.show()
                }else{
                    goodsListLl.hide()
                }
                // The countdown runs only for status 1.
                if(orderInfo.status == 1){
                    // Example: end_time 1000 and now 940 s gives 1000 - 940 + 1 = 61 ticks. The
                    // extra 1 lets the final tick land when the remaining time reaches zero.
                    var jaStartTime:Long = orderInfo.end_time.toLong() - System.currentTimeMillis()/1000L + 1L//end_time以秒为单位，当前时间换算成秒
                    // A deadline already in the past clamps to 0, and intervalRange with a count
                    // of 0 emits no ticks, so the tick body (and its reload) does not run.
                    if(jaStartTime < 0){
                        jaStartTime = 0
                    }
                    Log.d("OrderDetailLog", "待支付倒计时总秒数： $jaStartTime")
                    // Any earlier timer is disposed so that reloads never stack several countdowns
                    // writing to tvTimeRemaining.
                    disposable?.dispose()
                    // The range emits count values: the first at once (initial delay 0), then one
                    // per second on the main thread, so the subscriber can touch views directly.
                    // Each tick recomputes the remaining time from the clock instead of counting
                    // ticks, which keeps the text right even if a tick is late.
                    disposable = Observable.intervalRange(0, jaStartTime, 0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribe { _: Long ->
                            //刷新剩余时间，倒计时结束后重新拉取订单
                            tvTimeRemaining.text = formatDuration(orderInfo.end_time.toLong() - System.currentTimeMillis()/1000L)
                            Log.d("OrderDetailLog", "待支付倒计时： ${tvTimeRemaining.text.toString()}, ${orderInfo.end_time.toLong() - System.currentTimeMillis()/1000L}")
                            // The reload fires when the text shown equals "00:00" exactly, so it
                            // depends on the string that formatDuration produces.
                            if(tvTimeRemaining.text == "00:00"){
                                Log.d("OrderDetailLog", "待支付倒计时结束，重新调一次接口")
                                if(!countdownRefreshed){//防止倒计时结束后刷新多次
                                    viewModel.loadOrderDetail(intent.getStringExtra("OrderNo"))
                                }
                                countdownRefreshed = true
                            }
                        }
                }
            }
        })
    }
    /**
     * Set to true on the first tick that shows "00:00", so the order is reloaded only once even if
     * more ticks show the same text.
     */
    private var countdownRefreshed = false

    /**
     * Writes one line per goods entry, built as a dot, the name, " x" and the count. Example: A
     * with 2 and B with 1 gives "·A x2\n·B x1\n". The view is then set to one line.
     */
    private fun renderGoodsText(listData : List<OrderGoodsList>) {
        try {
            // 遍历菜品数据，将俩数据转成item内容（菜品名+份数）
            val goodsObjArray = JSONArray()
            val itemSB = StringBuffer()
            for (goodsInfo in listData) {
                itemSB.append("·").append(goodsInfo.goods_name).append(" x").append(goodsInfo.goods_num).append("\n")
                val goodsObj = JSONObject()
                goodsObj.put("goods_id", goodsInfo.goods_id)
                goodsObj.put("num", goodsInfo.goods_num)
                goodsObjArray.put(goodsObj)
            }
            goodsNameTv.text = itemSB.toString()
            // setLines(1) fixes the height at one line, matching the collapsed state of the
            // expandLl toggle.
            goodsNameTv.setLines(1)
        } catch (t: Throwable) {
            throw t
        }
    }

    /**
     * Picks the start and end icons and the visible sections by order type. Types 1 and 2 show
     * both addresses, type 3 has an optional start, and types 4 and 5 show only the start. Any
     * other type leaves these views unchanged.
     */
    private fun bindAddresses(orderInfo: OrderListBean) {
        when(orderInfo.type){
            1 -> {
                llAddressEnd.visibility = View.VISIBLE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_qu)
                ivAddressEnd.setImageResource(R.drawable.ic_order_shou)
                bindStartAddress(orderInfo)
                bindEndAddress(orderInfo)
            }
            2 -> {
                llAddressEnd.visibility = View.VISIBLE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_fa)
                ivAddressEnd.setImageResource(R.drawable.ic_order_shou)
                bindStartAddress(orderInfo)
                bindEndAddress(orderInfo)
            }
            3 -> {
                llAddressEnd.visibility = View.VISIBLE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_mai)
                ivAddressEnd.setImageResource(R.drawable.ic_order_shou)
                // Type 3 may have no start address; it then shows fixed text about buying near the
                // delivery point and hides the start contact, and bindStartAddress is not called.
                if(orderInfo.first_address_info.isEmpty()){
                    tvContactStart.visibility = View.GONE
                    tvAddressStart.text = "收货地点附近2-3km范围内购买"
                }else{
                    tvAddressStart.text = orderInfo.first_address.place + " " + orderInfo.first_address.floor
                    // When both name and phone are empty the whole start contact row hides;
                    // otherwise only the missing part's icon is hidden.
                    if(TextUtils.isEmpty(orderInfo.first_address.name) && TextUtils.isEmpty(orderInfo.first_address.phone)){
                        userStartInfoLl.visibility = View.GONE
                    }else{
                        if(TextUtils.isEmpty(orderInfo.first_address.name)){
                            editStartIv.visibility = View.GONE
                        }
                        if(TextUtils.isEmpty(orderInfo.first_address.phone)){
                            callStartIv.visibility = View.GONE
                        }
                    }
                }
                bindEndAddress(orderInfo)
            }
            4 -> {
                llAddressEnd.visibility = View.GONE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_pai)
                bindStartAddress(orderInfo)
            }
            5 -> {
                llAddressEnd.visibility = View.GONE
                tvContactStart.visibility = View.VISIBLE
                ivAddressStart.setImageResource(R.drawable.ic_order_bang)
                bindStartAddress(orderInfo)
            }
        }
        // The route is planned only for status 1, and only when all four coordinate strings parse.
        if(orderInfo.status == 1){
            val startLat = orderInfo.first_address?.lat?.toDoubleOrNull()
            val startLng = orderInfo.first_address?.lng?.toDoubleOrNull()
            val endLat = orderInfo.last_address?.lat?.toDoubleOrNull()
            val endLng = orderInfo.last_address?.lng?.toDoubleOrNull()
            if(startLat != null && startLng != null && endLat != null && endLng != null){
                startPoint = LatLng(startLat, startLng)
                endPoint = LatLng(endLat, endLng)
                planRoute()
            }
        }
    }

    /**
     * Location fixes are ignored; the camera is moved only from order data and route results.
     */
    override fun onLocationChanged(tencentLocation: TencentLocation?, errorCode: Int, reason: String?) {
    }

    /**
     * Location provider status changes are ignored as well.
     */
    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
    }

    /**
     * Requests a bicycling route between startPoint and endPoint, then redraws the map in the
     * success callback; on failure it logs the response and defers to onRoutePlanFailed.
     */
    override fun planRoute() {
        // These two points are used only to build the camera bounds after drawing.
        val results = ArrayList<LatLng>()
        results.add(startPoint!!)
        results.add(endPoint!!)
        val bicyclingParam: RoutePlanningParam = BicyclingParam(startPoint, endPoint)
        // A new search client is created for each request, using the application context.
        val tencentSearch = TencentSearch(applicationContext)
        tencentSearch.getRoutePlan(bicyclingParam, object : HttpResponseListener<BicyclingResultObject> {
            override fun onFailure(statusCode: Int, responseString: String, throwable: Throwable?) {
                Log.e("OrderDetailLog", "onFailure: $responseString")
                onRoutePlanFailed()
            }

            override fun onSuccess(statusCode: Int, response: BicyclingResultObject?) {
                // Overlays are cleared first, so repeated loads replace the old route and markers
                // instead of adding to them.
                tencentMap.clearAllOverlays()
                val bicyclingResult: BicyclingResultObject = response!!
                // An empty result still falls through to the markers and camera move, so both
                // endpoints are shown even without a line.
                if (bicyclingResult.result == null || bicyclingResult.result.routes == null || bicyclingResult.result.routes.size <= 0) {
                    Log.i("TAG", "路线结果为空")
                } else {
                    for (route in bicyclingResult.result.routes) {
                        val route = route as BicyclingResultObject.Route
                        // Each returned route is drawn as an 8-pixel polyline in an opaque ARGB
                        // color.
                        tencentMap.addPolyline(PolylineOptions().addAll(route.polyline).color(0xFFEE7E30.toInt()).width(8f))
                    }
                }
                // Markers are drawn after the clear, so they sit on top of the new polylines.
                drawStartMarker()
                drawEndMarker()
                // The camera fits both endpoints with 150 pixels of padding; setMapCenterAndScale
                // is applied after that move.
                tencentMap.moveCamera(CameraUpdateFactory.newLatLngBounds(LatLngBounds.builder().include(results).build(), 150))
                tencentMap.setMapCenterAndScale(0.5f, 0.3f, 1f)
                Log.e("OrderDetailLog", "routePlanning: -------------------------- 结束绘制路线规划 ------------------------")
            }
        })
    }

    /**
     * 展示费用明细、操作按钮和订单类型信息
     */
    @SuppressLint("SetTextI18n")
    private fun bindPriceAndActions(orderInfo: OrderListBean) {
        // The amount text is copied as received, with no unit suffix or formatting.
        tvAmount.text = orderInfo.money
        tvCoupon.text = orderInfo.coupon_money + "元"

        if(orderInfo.pay_rider_fee.isNullOrEmpty() || orderInfo.pay_rider_fee.toDouble() <= 0){
            detail1Fl.visibility = View.GONE
        }else{
            detail1Fl.visibility = View.VISIBLE
            orderInfo.pay_rider_fee?.let {
                ptfeeTv.text = orderInfo.pay_rider_fee + "元"
            }
        }
        if(orderInfo.service_fee.isNullOrEmpty() || orderInfo.service_fee.toDouble() <= 0){
            detail4Fl.visibility = View.GONE
        }else{
            detail4Fl.visibility = View.VISIBLE
            orderInfo.service_fee?.let {
                serviceFeeTv.text = orderInfo.service_fee + "元"
            }
        }
        Log.d("OrderDetailLog", "")
        // tvCoupon was already filled above; this block only decides whether its row is visible.
        if(orderInfo.coupon_money.isNullOrEmpty() || orderInfo.coupon_money.toDouble() <= 0){
            detail2Fl.visibility = View.GONE
        }else{
            detail2Fl.visibility = View.VISIBLE
            orderInfo.coupon_money?.let {
                tvCoupon.text = orderInfo.coupon_money + "元"
            }
        }
        if(orderInfo.good_price.isNullOrEmpty() || orderInfo.good_price.toDouble() <= 0){
            detail3Fl.visibility = View.GONE
        }else{
            detail3Fl.visibility = View.VISIBLE
            orderInfo.good_price?.let {
                goodPriceTv.text = orderInfo.good_price + "元"
            }
        }
        // The fee breakdown is folded every time an order is bound.
        innerLl.visibility = View.GONE
        // Listeners are replaced on every bind, so each click uses the orderInfo from the latest
        // load.
        llCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(this@OrderDetailWaitPay2Activity, CancelOrderActivity::class.java)
                startActivityForResult(intent,101)
            }
        })
        // The edit screen receives the type, order number, both phones (an empty string when the
        // address or phone is missing) and the remark, and returns under request code 300, which
        // reloads the order.
        editStartIv.setOnClickListener {
            val intent = Intent(this, OrderInfoModifyActivity::class.java)
            intent.putExtra("Type",orderInfo.type)
            intent.putExtra("no",orderInfo.no)
            if(orderInfo.first_address!=null) {
                if(!orderInfo.first_address.phone.isNullOrEmpty()){
                    intent.putExtra("first_mobile", orderInfo.first_address.phone)
                }else{
                    intent.putExtra("first_mobile", "")
                }
            }else{
                intent.putExtra("first_mobile", "")
            }
            if(orderInfo.last_address!=null) {
                if(!orderInfo.last_address.phone.isNullOrEmpty()){
                    intent.putExtra("last_mobile", orderInfo.last_address.phone)
                }else{
                    intent.putExtra("last_mobile", "")
                }
            }else{
                intent.putExtra("last_mobile", "")
            }
            intent.putExtra("remark", orderInfo.remark)
            startActivityForResult(intent, 300)
        }
        // The end edit icon starts the same screen with the same extras as the start one.
        editEndIv.setOnClickListener {
            val intent = Intent(this, OrderInfoModifyActivity::class.java)
            intent.putExtra("Type",orderInfo.type)
            intent.putExtra("no",orderInfo.no)
            if(orderInfo.first_address!=null) {
                if(!orderInfo.first_address.phone.isNullOrEmpty()){
                    intent.putExtra("first_mobile", orderInfo.first_address.phone)
                }else{
                    intent.putExtra("first_mobile", "")
                }
            }else{
                intent.putExtra("first_mobile", "")
            }
            if(orderInfo.last_address!=null) {
                if(!orderInfo.last_address.phone.isNullOrEmpty()){
                    intent.putExtra("last_mobile", orderInfo.last_address.phone)
                }else{
                    intent.putExtra("last_mobile", "")
                }
            }else{
                intent.putExtra("last_mobile", "")
            }
            intent.putExtra("remark", orderInfo.remark)
            startActivityForResult(intent, 300)
        }
        // A null phone does nothing; an empty string still opens the dial dialog.
        callStartIv.setOnClickListener {
            if(orderInfo.first_address.phone!=null) {
                showDialDialog(orderInfo.first_address.phone)
            }
        }
        callEndIv.setOnClickListener {
            if(orderInfo.last_address.phone!=null) {
                showDialDialog(orderInfo.last_address.phone)
            }
        }
        // Payment returns under request code 200, which reloads the order and passes result 400
        // back to this screen's caller.
        llOrderPay.setOnClickListener {
            val intent = Intent(this@OrderDetailWaitPay2Activity, OrderPayNewActivity::class.java)
            intent.putExtra("OrderNo",orderInfo.no)
            intent.putExtra("OrderMoney",orderInfo.money)
            startActivityForResult(intent,200)
        }
        // Every type sets the same four row labels except the last. Types 1 and 2 show the
        // distance there, and types 3, 4 and 5 show the remark. Types 1 and 2 set only the colors
        // of tvType and tvTaskType, while 3, 4 and 5 also set their text.
        when(orderInfo.type){
            1 -> {
                attrsItemInfo1.setItem("订单编号")
                attrsItemInfo2.setItem("下单时间")
                attrsItemInfo3.setItem("预约时间")
                attrsItemInfo4.setItem("订单里程")
                orderInfo.no?.let{
                    attrsItemInfo1.setItemInfo(orderInfo.no)
                }
                // createtime is in seconds, so it is multiplied by 1000 for Date: 60 becomes 60000
                // ms. Types 2, 3, 4 and 5 format it the same way.
                attrsItemInfo2.setItemInfo(formatTime((orderInfo.createtime.toLong()*1000)))
                // An empty scheduled-time text falls back to a fixed "ship now" label, the same in
                // every type.
                if(TextUtils.isEmpty(orderInfo.start_time_text)){
                    attrsItemInfo3.setItemInfo("立即发货")
                }else{
                    attrsItemInfo3.setItemInfo(orderInfo.start_time_text)
                }
                // Distance is shown as received, wrapped as "约{distance}km"; for example, "3.2"
                // gives "约3.2km".
                attrsItemInfo4.setItemInfo("约" + orderInfo.distance + "km")
                tvType.setBackgroundResource(R.drawable.order_detail_type_song_bg)
                tvType.setTextColor(Color.parseColor("#FFFFFFFF"))
                tvTaskType.setBackgroundResource(R.drawable.order_detail_task_type_song_bg)
                tvTaskType.setTextColor(Color.parseColor("#FF00BD9D"))
            }
            3 -> {
                attrsItemInfo1.setItem("订单编号")
                attrsItemInfo2.setItem("下单时间")
                attrsItemInfo3.setItem("预约时间")
                attrsItemInfo4.setItem("备注留言")
                orderInfo.no?.let{
                    attrsItemInfo1.setItemInfo(orderInfo.no)
                }
                attrsItemInfo2.setItemInfo(formatTime((orderInfo.createtime.toLong()*1000)))
                if(TextUtils.isEmpty(orderInfo.start_time_text)){
                    attrsItemInfo3.setItemInfo("立即发货")
                }else{
                    attrsItemInfo3.setItemInfo(orderInfo.start_time_text)
                }
                orderInfo.remark?.let{
                    attrsItemInfo4.setItemInfo(orderInfo.remark.toString())
                }
                tvType.text = "帮我买"
                tvType.setBackgroundResource(R.drawable.order_detail_type_song_bg)
                tvType.setTextColor(Color.parseColor("#FFFFFFFF"))
                tvTaskType.text = "随意购"
                tvTaskType.setBackgroundResource(R.drawable.order_detail_task_type_song_bg)
                tvTaskType.setTextColor(Color.parseColor("#FF00BD9D"))
                llOrderAgain.visibility = View.GONE
                // For type 3 the camera jumps straight to the relevant point at zoom 18. Status 2
                // instead shows the order-again button and a wider-search tip.
                when(orderInfo.status){
                    1 -> {
                        if(orderInfo.first_address_info.isEmpty()){
                            userStartInfoLl.visibility = View.GONE;
                            val latitude:String = orderInfo.last_address.lat
                            val longitude:String = orderInfo.last_address.lng
                            tencentMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude.toDouble(), longitude.toDouble()), 18f))
                        }else{
                            //移动到起点位置
                            val latitude:String = orderInfo.first_address.lat
                            val longitude:String = orderInfo.first_address.lng
                            tencentMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude.toDouble(), longitude.toDouble()), 18f))
                        }
                    }
                    2 -> {
                        val latitude:String = orderInfo.first_address.lat
                        val longitude:String = orderInfo.first_address.lng
                        llOrderAgain.visibility = View.VISIBLE
                        waitPayTipTv.text = "已扩大范围为您呼叫帮手师傅"
                        if(!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)){
                            val location = LatLng(latitude.toDouble(), longitude.toDouble())
                        }
                    }
                }
            }
            4 -> {
                attrsItemInfo1.setItem("订单编号")
                attrsItemInfo2.setItem("下单时间")
                attrsItemInfo3.setItem("预约时间")
                attrsItemInfo4.setItem("备注留言")
                orderInfo.no?.let{
                    attrsItemInfo1.setItemInfo(orderInfo.no)
                }
                attrsItemInfo2.setItemInfo(formatTime((orderInfo.createtime.toLong()*1000)))
                if(TextUtils.isEmpty(orderInfo.start_time_text)){
                    attrsItemInfo3.setItemInfo("立即发货")
                }else{
                    attrsItemInfo3.setItemInfo(orderInfo.start_time_text)
                }

                orderInfo.remark?.let{
                    attrsItemInfo4.setItemInfo(orderInfo.remark.toString())
                }
                tvType.text = "帮我排"
                tvType.setBackgroundResource(R.drawable.order_detail_type_song_bg)
                tvType.setTextColor(Color.parseColor("#FFFFFFFF"))
                tvTaskType.text = "万能排队"
                tvTaskType.setBackgroundResource(R.drawable.order_detail_task_type_song_bg)
                tvTaskType.setTextColor(Color.parseColor("#FF00BD9D"))

            }
            5 -> {
                attrsItemInfo1.setItem("订单编号")
                attrsItemInfo2.setItem("下单时间")
                attrsItemInfo3.setItem("预约时间")
                attrsItemInfo4.setItem("备注留言")
                orderInfo.no?.let{
                    attrsItemInfo1.setItemInfo(orderInfo.no)
                }
                attrsItemInfo2.setItemInfo(formatTime((orderInfo.createtime.toLong()*1000)))
                if(TextUtils.isEmpty(orderInfo.start_time_text)){
                    attrsItemInfo3.setItemInfo("立即发货")
                }else{
                    attrsItemInfo3.setItemInfo(orderInfo.start_time_text)
                }
                orderInfo.remark?.let{
                    attrsItemInfo4.setItemInfo(orderInfo.remark.toString())
                }
                tvType.text = "全能帮帮"
                tvType.setBackgroundResource(R.drawable.order_detail_type_song_bg)
                tvType.setTextColor(Color.parseColor("#FFFFFFFF"))
                tvTaskType.text = "万能帮帮"
                tvTaskType.setBackgroundResource(R.drawable.order_detail_task_type_song_bg)
                tvTaskType.setTextColor(Color.parseColor("#FF00BD9D"))
                llOrderAgain.visibility = View.GONE

                // Type 5 at status 1 centres on the start address at zoom 18 and then applies the
                // same centre and scale call used after route drawing.
                if(orderInfo.status == 1){
                    val latitude:String = orderInfo.first_address.lat
                    val longitude:String = orderInfo.first_address.lng
                    tencentMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude.toDouble(), longitude.toDouble()), 18f))
                    tencentMap.setMapCenterAndScale(0.5f, 0.3f, 1f)
                }
            }
            // Type 2 binds exactly like type 1; only the address icons set in bindAddresses
            // differ.
            2 -> {
                attrsItemInfo1.setItem("订单编号")
                attrsItemInfo2.setItem("下单时间")
                attrsItemInfo3.setItem("预约时间")
                attrsItemInfo4.setItem("订单里程")
                orderInfo.no?.let{
                    attrsItemInfo1.setItemInfo(orderInfo.no)
                }
                attrsItemInfo2.setItemInfo(formatTime((orderInfo.createtime.toLong()*1000)))
                if(TextUtils.isEmpty(orderInfo.start_time_text)){
                    attrsItemInfo3.setItemInfo("立即发货")
                }else{
                    attrsItemInfo3.setItemInfo(orderInfo.start_time_text)
                }
                attrsItemInfo4.setItemInfo("约" + orderInfo.distance + "km")
                tvType.setBackgroundResource(R.drawable.order_detail_type_song_bg)
                tvType.setTextColor(Color.parseColor("#FFFFFFFF"))
                tvTaskType.setBackgroundResource(R.drawable.order_detail_task_type_song_bg)
                tvTaskType.setTextColor(Color.parseColor("#FF00BD9D"))

            }
        }
    }

    /**
     * Reports the type of the last loaded order, or 0 before any load.
     */
    override fun getOrderState(): Int {
        return orderType
    }

    /**
     * Shows a confirm dialog for the number; accepting opens the dialer with the number filled in
     * through ACTION_DIAL, which does not place the call itself.
     */
    private fun showDialDialog(phoneVal:String){
        dialFragment.setPhone(phoneVal, object : ActionCallback {
            override fun onAccept() {
                //拨打电话
                var intent =  Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneVal));
                startActivity(intent);
            }
            override fun onReject() {
            }
        })
        // The isAdded check keeps a second tap from showing the same fragment instance twice,
        // which FragmentManager rejects.
        if (!dialFragment.isAdded) dialFragment.show(supportFragmentManager, dialFragment.javaClass.name)
    }

    /**
     * Shows the end address as place, a space, then floor, along with the contact name and phone.
     */
    private fun bindEndAddress(orderInfo: OrderListBean) {
        tvAddressEnd.text = orderInfo.last_address.place + " " + orderInfo.last_address.floor
        tvContactEnd.text = orderInfo.last_address.name.toString()
        tvPhoneEnd.text = orderInfo.last_address.phone.toString()
    }

    /**
     * Fills the start address the same way as bindEndAddress does for the end.
     */
    private fun bindStartAddress(orderInfo: OrderListBean) {
        tvAddressStart.text = orderInfo.first_address.place + " " + orderInfo.first_address.floor
        tvContactStart.text = orderInfo.first_address.name.toString()
        tvPhoneStart.text = orderInfo.first_address.phone.toString()
    }

    /**
     * Only result code 400 is handled. Request 101 (cancel screen) submits a refund with the
     * returned reason, 200 (payment) reloads and passes 400 up to the caller, and 300 (edit)
     * reloads.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == 400 ){
            if(requestCode == 101){
                // The non-null assert requires the cancel screen to return data whenever it sets
                // 400; a missing "reason" becomes an empty string.
                val reason = data!!.getStringExtra("reason").orEmpty()
                orderNo?.let {
                    viewModel.submitRefund(it, reason)
                }
            }
            if(requestCode == 200){
                //支付后，需要重新调一下接口，
                var orderNoText = this.getIntent().getStringExtra("OrderNo")
                viewModel.loadOrderDetail(orderNoText.orEmpty())
                // Passing 400 up lets the screen that opened this one know the order changed.
                setResult(400)
            }
            if(requestCode == 300){
                //编辑完成后，需要重新调一下接口，
                viewModel.loadOrderDetail(orderNo!!)
            }
        }
    }

    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm" in the device's default time zone and
     * locale; for example, 0 becomes "1970-01-01 00:00" when the zone is UTC.
     */
    private fun formatTime(timeStamp:Long):String{
        val parseType = "yyyy-MM-dd HH:mm"
        val sdf = SimpleDateFormat(parseType)
        return sdf.format(Date(timeStamp.toString().toLong()))
    }

    /**
     * Disposing here stops countdown ticks from writing to views or starting reloads after the
     * activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }
}
