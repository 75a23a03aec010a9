/*
 * Shows the details of one pending or in-progress delivery order on a map screen with a bottom
 * sheet. The order number comes from the launching intent and is used to request the detail. The
 * detail observer then fills the sheet's rows, the goods list and the map marker. While the order
 * is not in status 2, it starts a 10-second polling timer that reloads by the same order number,
 * and the status observer moves the rider marker and refreshes its info-window text. A successful
 * refund submission returns the order number to the caller with result code 1 and closes the
 * screen.
 */
package com.qualanex.runfish.order.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qualanex.runfish.MainNewActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseMapActivity
import com.qualanex.runfish.base.common.util.maskPhone
import com.qualanex.runfish.bean.OrderListBean
import com.qualanex.runfish.bean.cover
import com.qualanex.runfish.bean.shop.OrderGoodsList
import com.qualanex.runfish.order.vm.VMOrderManager
import com.qualanex.runfish.publishorder.ui.FeeDetailActivity
import com.qualanex.runfish.widget.dialog.ActionCallback
import com.qualanex.runfish.widget.dialog.DialDialog
import com.qualanex.runfish.widget.dialog.TaskWarningDialog
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullListViewAdapter
import com.solrebex.toolslibrary.utils.extensions.hide
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.utils.showToast
import com.tencent.map.geolocation.TencentLocation
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_order_detail_running.*
import java.util.concurrent.TimeUnit

class OrderDetailRunningActivity : BaseMapActivity() {

    /**
     * Holds the polling subscription; it stays null until the first detail result with a status
     * other than 2, so the timer is created at most once and disposed in onDestroy.
     */
    private var timerDisposable: Disposable? = null
    private var orderNo: String? = null
    /**
     * Cached info-window label, created lazily by the map adapter; later polls write their
     * distance text into this same view.
     */
    private var infoWindowView: TextView? = null
    private val className: String = javaClass.name
    private var dialDialog: DialDialog = DialDialog()
    private var taskWarningDialog = TaskWarningDialog()

private val orderViewModel: VMOrderManager by viewModels()
    /**
     * The adapter receives this exact list instance, so refreshes clear and refill it rather than
     * replacing it.
     */
    private var goodsList: MutableList<OrderGoodsList> = arrayListOf()

    fun getGoodsList(): MutableList<OrderGoodsList> {
        return goodsList
    }

    override fun getLayoutId() = R.layout.activity_order_detail_running

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        Log.e("Pty_Activity", "activity enter ==> $className")
        // The detail request and every polling tick use this value with a non-null assertion, so
        // callers must supply the OrderNo extra.
        orderNo = intent.getStringExtra("OrderNo")
        orderViewModel.loadOrderDetail(orderNo!!)
        // A missing Type extra defaults to 2, which selects the first title; any other value
        // selects the second.
        val type = intent.getIntExtra("Type", 2)
        tvBarTitle.text = if (type == 2) "待接单订单" else "进行中订单"
        toolbar.elevation = 0F
        toolbar.setNavigationOnClickListener { finish() }
        tvOrderAgain.setOnClickListener {
            val intent = Intent(this@OrderDetailRunningActivity, MainNewActivity::class.java)
            // CLEAR_TOP finishes activities stacked above an existing MainNewActivity, and the
            // posted "order_again" event, with an empty payload, is sent after the start request.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            LiveEventBus.get<String>("order_again").post("")
        }

        BottomSheetBehavior.from(llInfo).addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            // Expanding the sheet moves the map's centre point to a fifth of the view height so
            // the marker stays above the sheet; collapsing returns it to the middle.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> tencentMap.setMapCenterAndScale(0.5F, 0.2F, 1F)
                    BottomSheetBehavior.STATE_COLLAPSED -> tencentMap.setMapCenterAndScale(0.5F, 0.5F, 1F)
                }
            }
        })
    }
    /**
     * Lazy, so the adapter is built once on the first non-empty goods result and then reused for
     * every refresh.
     */
    private val goodsAdapter by lazy { OrderGoodsAdapter(getGoodsList()) }

    fun getGoodsAdapter(): NestFullListViewAdapter<OrderGoodsList> {
        return goodsAdapter
    }

    override fun observeData() {
        // Each detail result rebuilds the whole screen from the bean, and the bean label lets
        // nested lambdas refer to the order rather than to the Intent or callback they sit in.
        observeResult(orderViewModel.orderDetailLiveData, success = { it.data?.apply bean@{
            if (goods_info.isNotEmpty()){
               goodsList.clear()
               goodsList.addAll(goods_info)
                goodsListView.setAdapter(getGoodsAdapter())
                goodsListView.show()
            }else{
                goodsListView.hide()
            }
            // The order-again button appears only for orders with an empty activity_id.
            if(TextUtils.isEmpty(activity_id)){
                tvOrderAgain.visibility =  View.VISIBLE
            }else{
                tvOrderAgain.visibility = View.GONE
            }
            aiiOrderNo.setItemInfo(no)
            aiiOrderTime.setItemInfo(order_time)
            aiiRemark.setItemInfo(remark)
            tvAmount.text = money
            tvStatus.text = status_name
            type_name?.apply { tvTaskType.text = this }
            tvFeeDetail.setOnClickListener {
                startActivity(Intent(this@OrderDetailRunningActivity, FeeDetailActivity::class.java).apply {
                    putExtra("Type", this@bean.type)
                    putExtra("Bean", this@bean.cover())
                })
            }
            // The coupon amount is inserted as-is into a fixed template, with no formatting
            // applied.
            tvCoupon.text = "已优惠${coupon_money}元"
            // An empty start time shows a fixed immediate-pickup label instead.
            aiiMenu1.setItemInfo(if (TextUtils.isEmpty(start_time_text)) "立即取货" else start_time_text)
            // Status 2 hides the rider block and never starts polling; every other status shows
            // the masked rider phone and starts the timer, which the null check keeps to one
            // timer.
            if (status == 2) {
                llCallRider.visibility = View.GONE
            } else {
                startPollingTimer()
                llCallRider.visibility = View.VISIBLE
                tvRiderPhone.text = rider_mobile.maskPhone()
                ivCall.setOnClickListener {
                    dialDialog.setPhone(rider_mobile, object : ActionCallback {
                        override fun onAccept() {
                            // ACTION_DIAL only opens the dialer with the number filled in, so no
                            // call permission is needed and the user still places the call.
                            startActivity(
                                Intent(
                                    Intent.ACTION_DIAL,
                                    Uri.parse("tel:$rider_mobile")
                                )
                            )
                        }

                        override fun onReject() {

                        }
                    })
                    // The isAdded check keeps a second tap from showing the same fragment instance
                    // again.
                    if (!dialDialog.isAdded) dialDialog.show(supportFragmentManager, dialDialog.javaClass.name)
                }
            }

            orderNoLl.hide()
            //类型（1.帮我取，2.帮我送，3.帮我买，4.帮我排，5.万能帮帮）
            when (type) {
                // Types 1 and 2 share a layout and differ only in labels, and only this branch
                // shows the separate order_no row; for example, type 2 shows the shipping-address
                // label and allows cancel for statuses 1, 2 and 3.
                1, 2 -> {
                    tvType.text = if (type == 2) "帮我送" else "帮我取"
                    aiiMenu1.setItem(if (type == 2) "发货时间" else "取货时间")
                    aiiMenu2.setItem(if (type == 2) "发货地址" else "取货地址")
                    // A null place becomes an empty string before the floor is appended, e.g. a
                    // null place with floor "3F" gives "3F".
                    aiiMenu2.setItemInfo((first_address.place ?: "") + first_address.floor)
                    aiiMenu3.setItem(if (type == 2) "发货电话" else "取货电话")
                    aiiMenu3.setItemInfo(first_address.phone.maskPhone())
                    aiiMenu5.setItem(if (type == 2) "收货地址" else "收货地址")
                    aiiMenu5.setItemInfo((last_address.place ?: "") + last_address.floor)
                    aiiMenu6.setItem(if (type == 2) "收货电话" else "收货电话")
                    aiiMenu6.setItemInfo(last_address.phone.maskPhone())
                    aiiMenu7.setItem(if (type == 2) "收货人" else "收货人")
                    aiiMenu7.setItemInfo(last_address.name)
                    tvCancel.visibility = if (status in 1..3) View.VISIBLE else View.GONE
                    orderNoLl.show()
                    orderNoTv.text = order_no
                }
                3 -> {
                    tvType.text = "帮我买"
                    aiiMenu1.setItem("取货时间")
                    aiiMenu2.setItem("取货地址")
                    // With no first address, the pickup row shows a fixed buy-nearby text and the
                    // phone row is hidden; otherwise a positive store_id shows the unmasked store
                    // phone and zero or less shows a masked pickup phone.
                    if (first_address_info.isNotEmpty()) {
                        aiiMenu2.setItemInfo((first_address.place ?: "") + first_address.floor)
                        if (store_id.toInt() > 0) {
                            aiiMenu3.setItem("商家电话")
                            aiiMenu3.setItemInfo(first_address.phone)
                        } else {
                            aiiMenu3.setItem("取货电话")
                            aiiMenu3.setItemInfo(first_address.phone.maskPhone())
                        }
                    } else {
                        aiiMenu2.setItemInfo("收货地点附近2-3km范围内购买")
                        aiiMenu3.visibility = View.GONE
                    }
                    aiiMenu5.setItem("收货地址")
                    aiiMenu5.setItemInfo((last_address.place ?: "") + last_address.floor)
                    aiiMenu6.setItem("收货电话")
                    aiiMenu6.setItemInfo(last_address.phone.maskPhone())
                    aiiMenu7.setItem("收货人")
                    aiiMenu7.setItemInfo(last_address.name)
                    tvCancel.visibility = if (status in 1..3) View.VISIBLE else View.GONE
                }
                // Queue orders put the time, duration in minutes, address and contact in rows 1 to
                // 4, hide rows 5 to 7 and allow cancel only for statuses 1 and 2.
                4 -> {
                    tvType.text = "帮我排"
                    aiiMenu1.setItem("排队时间")
                    aiiMenu1.setItemInfo(order_time)
                    aiiMenu2.setItem("排队时长")
                    aiiMenu2.setItemInfo("$spend_time" + "分钟")
                    aiiMenu3.setItem("排队地址")
                    aiiMenu3.setItemInfo((first_address.place ?: "") + first_address.floor)
                    aiiMenu4.setItem("联系人")
                    aiiMenu4.setItemInfo(first_address.phone.maskPhone())
                    aiiMenu5.visibility = View.GONE
                    aiiMenu6.visibility = View.GONE
                    aiiMenu7.visibility = View.GONE
                    tvCancel.visibility = if (status in 1..2) View.VISIBLE else View.GONE
                }
                // Like type 4, but without a duration row, so row 4 keeps whatever it showed
                // before.
                5 -> {
                    tvType.text = "万能帮帮"
                    aiiMenu1.setItem("帮帮时间")
                    aiiMenu1.setItemInfo(order_time)
                    aiiMenu2.setItem("帮帮地址")
                    aiiMenu2.setItemInfo((first_address.place ?: "") + first_address.floor)
                    aiiMenu3.setItem("联系人")
                    aiiMenu3.setItemInfo(first_address.phone.maskPhone())
                    aiiMenu5.visibility = View.GONE
                    aiiMenu6.visibility = View.GONE
                    aiiMenu7.visibility = View.GONE
                    tvCancel.visibility = if (status in 1..2) View.VISIBLE else View.GONE
                }
            }

            // In this dialog only onReject acts, submitting a refund for this order with an empty
            // second argument, and onAccept does nothing; the submitLiveData observer then reports
            // the result and closes the screen.
            tvCancel.setOnClickListener {
                taskWarningDialog.setContent(
                    title = "是否取消订单？",
                    contentDesc = "取消订单后信息将会清除",
                    left = "取消订单",
                    right = "继续订单",
                    listener = object : ActionCallback {
                        override fun onAccept() {
                        }

                        override fun onReject() {
                            orderViewModel.submitRefund(no, "")
                        }
                    }
                )
                taskWarningDialog.show(this@OrderDetailRunningActivity.supportFragmentManager, taskWarningDialog.javaClass.name)
            }

            // The adapter captures this bean only for the label's first text, since the label is
            // created once and later updates go through infoWindowView directly.
            setupInfoWindow(this)

            showRiderMarker(this)

            // Re-applies the expanded-sheet centring after showRiderMarker has moved the camera.
            tencentMap.setMapCenterAndScale(0.5F, 0.2F, 1F)
        }
        })

        // Any successful submit shows the server message if present, then returns the order number
        // with result code 1 before finishing.
        observeResult(orderViewModel.submitLiveData, success = { it.msg?.apply { showToast(this) }
            setResult(1, Intent().putExtra("OrderNo", orderNo))
            finish()
        })

        // Polling results only update the distance text and the marker; the rest of the sheet
        // stays as the last detail result left it.
        observeResult(orderViewModel.orderStatusLiveData, success = {
            it.data?.apply {
                infoWindowView?.text = rider_distance?.data
                showRiderMarker(this)
            }
        })
    }

    /**
     * intervalRange emits 86,400 ticks, the first 10 seconds after subscribing and then every 10
     * seconds on the main thread, so polling stops on its own after 864,000 seconds, or 240 hours,
     * unless disposed earlier.
     */
    private fun startPollingTimer() {
        if(timerDisposable == null) {
            timerDisposable =
                Observable.intervalRange(
                    0,
                    24 * 60 * 60,
                    10,
                    10,
                    TimeUnit.SECONDS,
                    AndroidSchedulers.mainThread()
                ).subscribe(Consumer {
                    orderViewModel.loadOrderList(orderNo!!)
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops further ticks from reaching the view model after the activity is gone.
        timerDisposable?.dispose()
    }

    override fun getStartIconRes(): Int {
        return R.drawable.ic_rider
    }

    override fun onLocationChanged(p0: TencentLocation?, p1: Int, p2: String?) {
    }

    override fun onStatusUpdate(p0: String?, p1: Int, p2: String?) {
    }

    /**
     * With status 2 the marker sits on the order's own lat/lng; otherwise it sits on the rider's
     * coordinates. The old marker is removed first so each call leaves exactly one marker, and the
     * camera then centres on it at zoom 15 with no tilt or rotation.
     */
    private fun showRiderMarker(bean: OrderListBean) {
        val riderPoint = if (bean.status == 2) LatLng(bean.lat.toDouble(), bean.lng.toDouble()) else LatLng(bean.rider_lat.toDouble(), bean.rider_lng.toDouble())
        startPoint = riderPoint
        startMarker?.remove()
        startMarker = tencentMap.addMarker(
            MarkerOptions(startPoint!!).icon(
                BitmapDescriptorFactory.fromResource(getStartIconRes())
            )
        )
        // Showing the info window makes the map call the adapter set in setupInfoWindow, so
        // setupInfoWindow must run before this for the custom label to appear.
        startMarker!!.showInfoWindow()
        tencentMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(startPoint, 15F, 0F, 0F)))
    }

    private fun setupInfoWindow(bean: OrderListBean) {
        tencentMap.setInfoWindowAdapter(object : TencentMap.InfoWindowAdapter{
            // Returning null here leaves the whole window to getInfoWindow.
            override fun getInfoContents(p0: Marker?) = null

            override fun getInfoWindow(p0: Marker?): View? {
                // The view is inflated and given its first text only once; with status 2 that text
                // is a fixed calling-helper message, otherwise the rider distance.
                if (infoWindowView == null) {
                    infoWindowView = View.inflate(this@OrderDetailRunningActivity, R.layout.map_info_order, null).findViewById(R.id.tvInfo)
                    if (bean.status == 2)
                        infoWindowView?.text = "正在帮您呼叫帮手"
                    else
                        infoWindowView?.text = bean.rider_distance?.data
                }
                return infoWindowView
            }
        })
    }
}
