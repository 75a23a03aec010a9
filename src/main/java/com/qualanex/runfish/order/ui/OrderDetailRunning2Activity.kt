/*
 * Shows one running order on a Tencent map under a draggable bottom sheet of order details, and
 * keeps the map and details current while the screen is open. initMap reads the "OrderNo" extra,
 * wires the toolbar, the sheet, the expand toggles and the event-bus listeners, then asks
 * VMOrderManager for the order detail. observeData hands each detail result to OrderDataConsumer
 * and starts a 10-second poll of loadOrderList, and each orderStatusLiveData result moves the
 * start marker through updateMarker. The info-window views are cached in fields that the status
 * observer, the countdown and updateRiderStatus all write to. The poll, the countdown subscription
 * and the circle timer are stopped in onDestroy.
 */
package com.qualanex.runfish.order.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qualanex.runfish.MainNewActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseMapActivity
import com.qualanex.runfish.base.common.ui.AttrsItemInfo
import com.qualanex.runfish.bean.OrderListBean
import com.qualanex.runfish.bean.shop.OrderGoodsList
import com.qualanex.runfish.order.vm.VMOrderManager
import com.qualanex.runfish.system.ContactActivity
import com.qualanex.runfish.image.AppUtils2 as AppUtils
import com.qualanex.runfish.image.ExpandCollapseUtils as ViewAnimUtils
import com.qualanex.runfish.widget.dialog.DialDialog
import com.qualanex.runfish.widget.dialog.DialDialogNewFragment
import com.qualanex.runfish.widget.dialog.ActionCallback
import com.qualanex.runfish.widget.dialog.TaskWarningDialog
import com.solrebex.toolslibrary.utils.MathUtils
import com.solrebex.toolslibrary.utils.showToast
import com.solrebex.toolslibrary.utils.ToolbarUtils
import com.solrebex.toolslibrary.utils.extensions.dp2px
import com.solrebex.toolslibrary.utils.extensions.loadImage
import com.solrebex.toolslibrary.utils.extensions.show
import com.tencent.map.geolocation.TencentLocation
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.Circle
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.xuexiang.xui.utils.StatusBarUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

/**
 * Uses tencentMap, startPoint and startMarker, which are inherited from BaseMapActivity because
 * this class does not declare them, and fills in that base class's initMap and observeData hooks.
 */
class OrderDetailRunning2Activity : BaseMapActivity() {
    override fun getLayoutId(): Int = R.layout.activity_order_detail_running_new

    /**
     * Current step of the pulsing search circle. The drawn radius is circleStep * radiusKm, so
     * step 3 gives 3 * 4.5 = 13.5. The timer in drawRadiusCircle advances the step and wraps it
     * back to 0.
     */
    private var circleStep = 0
    /**
     * Zoom level that updateMarker passes to the camera on every marker move.
     */
    private var zoomLevel = 15f
    private val radiusKm = 4.5.toDouble()
    /**
     * This is a step count, not a radius. When circleStep reaches 100 the circle snaps back to one
     * radiusKm, so the largest radius drawn is 99 * 4.5 = 445.5.
     */
    private val maxRadius = 100
    /**
     * drawRadiusCircle creates the timer and its task at most once and reuses them on later
     * renders. onDestroy cancels the timer.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    override fun getStartIconRes(): Int = R.drawable.ic_map_home_rider_marker

    /**
     * A non-null value means a poll is already running. startPolling checks this so that repeated
     * detail results do not stack extra intervals.
     */
    private var pollDisposable: Disposable? = null
    /**
     * Read from the "OrderNo" intent extra. Every request below dereferences it with !!, so the
     * activity must be started with that extra or the first request throws.
     */
    var orderNo: String? = null

    /**
     * Read from the "OrderDetailFrom" extra. updateRiderStatus runs a 30-second countdown for "1",
     * and for "2" it jumps straight to the expanded-range text when the status is 2.
     */
    private var orderDetailFrom: String? = null
    /**
     * Views of the marker info window. They stay null until the map first asks the adapter for an
     * info window, which is why the code below checks them before use.
     */
    private var infoWindowView: View? = null
    private var timeLayout: LinearLayout? = null
    private var timeTextView: TextView? = null
    private var divideView: View? = null
    private var infoTextView: TextView? = null
    override fun initMap(savedInstanceState: Bundle?) {
        super.initMap(savedInstanceState)
        setFitsSystemWindow(false)
        Log.e("Pty_Activity", "activity enter ==> $activityName") //打印Activity名称

        StatusBarUtils.initStatusBarStyle(this, false)
        ToolbarUtils.setup(findViewById<Toolbar>(R.id.toolbar))
        orderNo = intent.getStringExtra("OrderNo")
        orderDetailFrom = intent.getStringExtra("OrderDetailFrom")
        if ("1" == orderDetailFrom) {

        } else if ("2" == orderDetailFrom) {

        }
        // The adapter inflates map_info_order_wait only once and caches it together with its child
        // views. Later info windows reuse the same view, so text written to infoTextView or
        // timeTextView shows up on whatever marker window is open.
        tencentMap.setInfoWindowAdapter(object : TencentMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: Marker): View? {
                if (infoWindowView == null) {
                    infoWindowView =
                        View.inflate(this@OrderDetailRunning2Activity, R.layout.map_info_order_wait, null)
                    timeLayout = infoWindowView?.findViewById(R.id.timeLl)
                    timeTextView = infoWindowView?.findViewById(R.id.timeTv)
                    divideView = infoWindowView?.findViewById(R.id.divideView)
                    infoTextView = infoWindowView?.findViewById(R.id.tvInfo)
                }
                return infoWindowView
            }

            // Returns null because getInfoWindow already supplies the whole window view, so no
            // separate contents view is built.
            override fun getInfoContents(marker: Marker): View? {
                return null
            }
        })
        // First detail request for this screen. The event-bus listeners below repeat the same call
        // when another screen signals a change.
        getOrderManager().loadOrderDetail(orderNo!!)
        // Starting value taken from the "Type" extra, with 2 when the extra is absent. Each detail
        // result overwrites it with the server's data.type, and the collapsed-sheet handler reads
        // it to decide whether the refresh icon appears.
        orderType = getIntent().getIntExtra("Type", 2)

        val tvBarTitle: TextView = findViewById<TextView>(R.id.tvBarTitle)
        tvBarTitle.setText("")
        // The alpha byte of "#00FFFFFF" is 00, so the toolbar is fully transparent and the map
        // shows through behind it.
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor("#00FFFFFF"))
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.black_arrow_left_white_bg)
        findViewById<Toolbar>(R.id.toolbar).elevation = 0.toFloat()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener({ finish() })
        findViewById<ImageView>(R.id.ivBarRight).setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.ivBarRight).setImageResource(R.drawable.service_black_icon)
        findViewById<ImageView>(R.id.ivBarRight)
            .setPadding(dp2px(3), dp2px(3), dp2px(3), dp2px(3))
        // Opens ContactActivity only when AppUtils.checkLogin returns true for this activity.
        // Otherwise nothing is started from here.
        findViewById<ImageView>(R.id.ivBarRight).setOnClickListener(View.OnClickListener {
            if (AppUtils.checkLogin(this@OrderDetailRunning2Activity)) {
                startActivity(Intent(this@OrderDetailRunning2Activity, ContactActivity::class.java))
            }
        })

        // Whenever any screen posts "order_modify_info", for example after editing an address
        // through OrderInfoModifyActivity, the detail is reloaded. The posted string itself is
        // ignored.
        LiveEventBus.get("order_modify_info", String::class.java).observe(this, Observer<String> {
            getOrderManager().loadOrderDetail(orderNo!!)
        })
        // Posts an empty "order_again" event, then returns to MainNewActivity.
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainNewActivity instead
        // of stacking a new one on top of them.
        findViewById<LinearLayout>(R.id.llOrderAgain).setOnClickListener(View.OnClickListener {
            LiveEventBus.get<String>("order_again").post("")
            val intent = Intent(this@OrderDetailRunning2Activity, MainNewActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        })
        // The sheet is the llInfo NestedScrollView. Its callbacks swap the toolbar icons between
        // dark and white variants and show or hide the orderFullFl overlay depending on how far
        // the sheet is open.
        val sheetBehavior: BottomSheetBehavior<NestedScrollView> =
            BottomSheetBehavior.from(findViewById<NestedScrollView>(R.id.llInfo))
        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Collapsed state: hides the full-screen overlay and restores the dark icons.
                    // The refresh button comes back only for order types 3, 4 and 5, so types 1
                    // and 2 rely on onSlide to show it.
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        findViewById<FrameLayout>(R.id.orderFullFl).visibility = View.GONE
                        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.black_arrow_left_white_bg)
                        findViewById<ImageView>(R.id.ivBarRight).setImageResource(R.drawable.service_black_icon)
                        tencentMap.setMapCenterAndScale(0.5f, 0.4f, 1f)
                        if (orderType == 3 || orderType == 4 || orderType == 5) {
                            findViewById<ImageView>(R.id.refreshIv).setVisibility(View.VISIBLE)
                        }
                    }
                    // Fully expanded state: shows the overlay and switches to the white icon
                    // variants. Both states recentre the map with the same setMapCenterAndScale
                    // arguments.
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        findViewById<FrameLayout>(R.id.orderFullFl).visibility = View.VISIBLE
                        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back_arrow_white_icon)
                        findViewById<ImageView>(R.id.ivBarRight).setImageResource(R.drawable.service_white_icon)
                        tencentMap.setMapCenterAndScale(0.5f, 0.4f, 1f)
                    }
                    else -> {
                    }
                }
            }

            // Runs continuously while the user drags the sheet. Below an offset of 0.98 the
            // expanded look is reverted at once, so the white icons appear only when the sheet is
            // almost fully open.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (slideOffset < 0.98f) {
                    findViewById<FrameLayout>(R.id.orderFullFl).visibility = View.GONE
                    findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.black_arrow_left_white_bg)
                    findViewById<ImageView>(R.id.ivBarRight).setImageResource(R.drawable.service_black_icon)
                }
                // MathUtils.mapRange turns the slide offset into an alpha value, given 255 and 0
                // as its range arguments. That alpha tints mantleView with the orange RGB 255,
                // 118, 0.
                val alpha = MathUtils.mapRange(slideOffset, 255, 0)
                findViewById<View>(R.id.mantleView)
                    .setBackgroundColor(Color.argb(alpha.toInt(), 255, 118, 0))
                // The refresh icon is hidden once the sheet has moved past a 0.1 offset. For
                // example, at 0.05 it shows and at 0.3 it is hidden.
                findViewById<ImageView>(R.id.refreshIv).setVisibility(if (slideOffset > 0.1f) View.GONE else View.VISIBLE)
            }
        })
        findViewById<LinearLayout>(R.id.feeDetailLl)
            .setOnClickListener(View.OnClickListener { // 展开运费明细
                // Flips feeExpanded on each tap. When expanding, innerLl is made VISIBLE before
                // ViewAnimUtils.expand runs. When collapsing, ViewAnimUtils.collapse runs first
                // and then the view is set to GONE. renderOrder resets innerLl to GONE on every
                // render, but it does not reset this flag.
                feeExpanded = !feeExpanded
                if (feeExpanded) {
                    findViewById<ImageView>(R.id.expandCollapseIv).setImageResource(R.drawable.order_detail_arrow_down)
                    findViewById<LinearLayout>(R.id.innerLl).setVisibility(View.VISIBLE)
                    ViewAnimUtils.expand(findViewById<LinearLayout>(R.id.innerLl))
                } else {
                    findViewById<ImageView>(R.id.expandCollapseIv).setImageResource(R.drawable.order_detail_arrow_up)
                    ViewAnimUtils.collapse(findViewById<LinearLayout>(R.id.innerLl))
                    findViewById<LinearLayout>(R.id.innerLl).setVisibility(View.GONE)
                }
            })

        findViewById<TextView>(R.id.copyOrderNoTv).setOnClickListener(View.OnClickListener({ v: View? ->
            val text: CharSequence? =
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo1).getItemInfo()
            // Copies whatever attrsItemInfo1 currently shows, which renderOrder fills with the
            // order's no. If the field is empty or null, nothing is copied and no toast appears.
            if (!TextUtils.isEmpty(text)) {
                val clipboard: ClipboardManager =
                    getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clipData: ClipData = ClipData.newPlainText("", text)
                clipboard.setPrimaryClip(clipData)
                showToast("复制成功")
            }
        }))

        // 刷新
        findViewById<ImageView>(R.id.refreshIv).setOnClickListener(View.OnClickListener({ view: View? ->
            getOrderManager().loadOrderList(orderNo!!)
            // Spins the refresh icon for one second while the status is reloaded. The request is
            // independent of the animation, so the spin does not wait for the response.
            startRefreshAnimation(findViewById<ImageView>(R.id.refreshIv))
        }))

        initCameraChangeListener()

        // The reload on "rider_get_order" happens only while AppUtils.isAppActive() returns true.
        // Events that arrive while that check fails are dropped and not queued.
        LiveEventBus.get("rider_get_order", String::class.java)
            .observe(this, object : Observer<String?> {
                override fun onChanged(t: String?) {
                    if (AppUtils.isAppActive()) {
                        getOrderManager().loadOrderDetail(orderNo!!)
                    }
                }
            })


        findViewById<LinearLayout>(R.id.expandLl)
            .setOnClickListener(View.OnClickListener({ view: View? ->
                goodsExpanded = !goodsExpanded
                if (goodsExpanded) {
                    findViewById<TextView>(R.id.expandTv).setText("收起全部")
                    findViewById<ImageView>(R.id.expandIv).setImageResource(R.drawable.ic_arrow_goods_up)
                    findViewById<TextView>(R.id.goodsNameTv).setMaxLines(Int.MAX_VALUE)
                } else {
                    findViewById<TextView>(R.id.expandTv).setText("查看全部")
                    findViewById<ImageView>(R.id.expandIv).setImageResource(R.drawable.ic_arrow_goods_down)
                    findViewById<TextView>(R.id.goodsNameTv).setMaxLines(1)
                }
            }))
    }

    /**
     * Plays order_refresh_rider_anim with a linear interpolator so the rotation speed stays
     * constant.
     */
    private fun startRefreshAnimation(refreshIv: ImageView) {
        val rotateAnimation: Animation =
            AnimationUtils.loadAnimation(this@OrderDetailRunning2Activity, R.anim.order_refresh_rider_anim)
        val lin: Interpolator = LinearInterpolator()
        rotateAnimation.interpolator = lin
        // fillAfter keeps the final rotation on screen after the animation ends, until
        // clearAnimation removes it.
        rotateAnimation.fillAfter = true
        refreshIv.startAnimation(rotateAnimation)

        // 一秒后移除动画
        Handler().postDelayed({ refreshIv.clearAnimation() }, 1000)
    }

    /**
     * Registers the three result observers on VMOrderManager. Each observer acts only on its own
     * LiveData, so detail, submit and status results never touch each other's handlers.
     */
    override fun observeData() {
        //订单详情
        getOrderManager().orderDetailLiveData.observeResult { result ->
            val data = result.data
            if (data != null) {
                // orderType is taken from the server before the consumer runs, so the bottom-sheet
                // callbacks see the type of the loaded order rather than the one from the intent.
                orderType = data.type
                OrderDataConsumer(this).invoke(result)
                // Every detail result calls this method, but a poll is started only once because
                // startPolling returns early when pollDisposable is already set.
                startPolling()
            }
        }
        // 已提交售后
        getOrderManager().submitLiveData.observeResult { result ->
            val msg = result.msg
            if (msg != null) {
                showToast(msg)
            }
            // Returns result code 1 with the order number to the caller and closes the screen.
            // This happens even when the result carries no message.
            setResult(1, Intent().putExtra("OrderNo", orderNo))
            finish()
        }
        // 订单状态
        getOrderManager().orderStatusLiveData.observeResult { result ->
            val item = result.data
            if (item != null) {
                // infoTextView is null until the first info window has been built, so a status
                // result that arrives earlier changes only the marker.
                if (infoTextView != null) {
                    infoTextView!!.text = item.rider_distance?.data
                }
                updateMarker(item)
            }
        }
    }

    /**
     * Builds one line per item in the form "·name xnum". For example, goods "Tea" with num 2
     * produces "·Tea x2" followed by a newline. The goods_id/num JSON array is built alongside but
     * is never shown.
     */
    fun bindGoodsNames(goodsList: List<OrderGoodsList>) {
        val jsonArray: JSONArray = JSONArray()
        val sb: StringBuffer = StringBuffer()
        for (goods in goodsList) {
            sb.append("·").append(goods.goods_name).append(" x").append(goods.goods_num)
                .append("\n")
            val jsonObject: JSONObject =
                JSONObject().put("goods_id", goods.goods_id).put("num", goods.goods_num)
            jsonArray.put(jsonObject)
        }
        findViewById<TextView>(R.id.goodsNameTv).text = sb.toString()
        // setLines(1) fixes the view at one line, so only the first item shows until the expand
        // toggle raises maxLines.
        findViewById<TextView>(R.id.goodsNameTv).setLines(1)
    }

    /**
     * Counts down from totalSeconds to 0, one value per second, and publishes each value to
     * timeTextView. Its only caller in this class is updateRiderStatus, which passes 30.
     */
    private fun startCountdown(totalSeconds: Long) {
        io.reactivex.Observable.interval(0L, 1L, TimeUnit.SECONDS)
            .take(totalSeconds + 1)
            .map(object : Function<Long, Long> {
                override fun apply(integer: Long): Long {
                    return totalSeconds - integer
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(object : Consumer<Long> {
                override fun accept(aLong: Long) {
                }
            })
            .subscribe(object : io.reactivex.Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    // Kept so that onDestroy can dispose the countdown. A second call replaces
                    // this reference, so only the latest countdown can be disposed here.
                    orderSubscription = d
                }

                override fun onNext(t: Long) {
                    Log.d("AppLog", "OrderDetailRunning2Activity 倒计时 onNext = " + t + " " + (timeTextView == null))
                    val totalSeconds = t
                    runOnUiThread {
                        if (timeTextView != null) {
                            // Values below 10 get a leading zero, so 7 shows as "00:07" and 12
                            // shows as "00:12".
                            if (totalSeconds < 10) {
                                timeTextView!!.text = "00:0$totalSeconds"
                            } else {
                                timeTextView!!.text = "00:$totalSeconds"
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {}
                // After 0 has been emitted, the timer row and divider are hidden and the status
                // text changes. The !! dereferences require the info window to have been created
                // before the countdown ends.
                override fun onComplete() {
                    Log.d("AppLog", "OrderDetailRunning2Activity 倒计时 onComplete")
                    runOnUiThread {
                        timeLayout!!.visibility = View.GONE
                        divideView!!.visibility = View.GONE
                        infoTextView!!.text = "已扩大范围为您呼叫帮手"
                    }
                }
            })

    }

    /**
     * Fills the detail sheet from one order. It sets the fee rows, the four attribute rows and the
     * type badges, then branches on b.type and b.status to choose which addresses, rider card,
     * cancel and reorder buttons are shown. Click listeners are reattached on every call, so they
     * always capture the most recent order.
     */
    fun renderOrder(b: OrderListBean) {
        findViewById<ImageView>(R.id.editStartIv).setOnClickListener({ v: View? ->
            val intent: Intent = Intent(this@OrderDetailRunning2Activity, OrderInfoModifyActivity::class.java)
            intent.putExtra("Type", b.type)
            intent.putExtra("no", b.no)
            // When an address or its phone is missing, the edit screen receives "" rather than no
            // extra. The two edit buttons send identical extras.
            if (b.first_address != null) {
                if (!TextUtils.isEmpty(b.first_address.phone)) {
                    intent.putExtra("first_mobile", b.first_address.phone)
                } else {
                    intent.putExtra("first_mobile", "")
                }
            } else {
                intent.putExtra("first_mobile", "")
            }
            if (b.last_address != null) {
                if (!TextUtils.isEmpty(b.last_address.phone)) {
                    intent.putExtra("last_mobile", b.last_address.phone)
                } else {
                    intent.putExtra("last_mobile", "")
                }
            } else {
                intent.putExtra("last_mobile", "")
            }
            intent.putExtra("remark", b.remark)
            startActivity(intent)

        })
        findViewById<ImageView>(R.id.editEndIv).setOnClickListener({ v: View? ->
            val intent: Intent = Intent(this@OrderDetailRunning2Activity, OrderInfoModifyActivity::class.java)
            intent.putExtra("Type", b.type)
            intent.putExtra("no", b.no)
            if (b.first_address != null) {
                if (!TextUtils.isEmpty(b.first_address.phone)) {
                    intent.putExtra("first_mobile", b.first_address.phone)
                } else {
                    intent.putExtra("first_mobile", "")
                }
            } else {
                intent.putExtra("first_mobile", "")
            }
            if (b.last_address != null) {
                if (!TextUtils.isEmpty(b.last_address.phone)) {
                    intent.putExtra("last_mobile", b.last_address.phone)
                } else {
                    intent.putExtra("last_mobile", "")
                }
            } else {
                intent.putExtra("last_mobile", "")
            }
            intent.putExtra("remark", b.remark)
            startActivity(intent)

        })

        //运费明细内容
        if (!b.pay_rider_fee.isNullOrEmpty() &&
            b.pay_rider_fee.toDouble() > 0
        ) {
            findViewById<FrameLayout>(R.id.detail1Fl).visibility = View.VISIBLE
            if (b.pay_rider_fee != null) {
                findViewById<TextView>(R.id.ptfeeTv).text = b.pay_rider_fee + "元"
            }
        } else {
            findViewById<FrameLayout>(R.id.detail1Fl).visibility = View.GONE
        }
        if (!b.service_fee.isNullOrEmpty() &&
            b.service_fee.toDouble() > 0
        ) {
            findViewById<FrameLayout>(R.id.detail4Fl).visibility = View.VISIBLE
            if (b.service_fee != null) {
                findViewById<TextView>(R.id.serviceFeeTv).text = b.service_fee + "元"
            }
        } else {
            findViewById<FrameLayout>(R.id.detail4Fl).visibility = View.GONE
        }
        Log.d("AppLog", "")
        if (!b.coupon_money.isNullOrEmpty() &&
            b.coupon_money.toDouble() > 0
        ) {
            findViewById<FrameLayout>(R.id.detail2Fl).visibility = View.VISIBLE
            if (b.coupon_money != null) {
                findViewById<TextView>(R.id.tvCoupon).text = b.coupon_money + "元"
            }
        } else {
            findViewById<FrameLayout>(R.id.detail2Fl).visibility = View.GONE
        }
        if (!b.good_price.isNullOrEmpty() &&
            b.good_price.toDouble() > 0
        ) {
            findViewById<FrameLayout>(R.id.detail3Fl).visibility = View.VISIBLE
            if (b.good_price != null) {
                findViewById<TextView>(R.id.goodPriceTv).text = b.good_price + "元"
            }
        } else {
            findViewById<FrameLayout>(R.id.detail3Fl).visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.innerLl).visibility = View.GONE //运费金额详情

        // Types 1 and 2 share one layout. Types 3, 4 and 5 set their own badge texts and labels.
        // Any other type fills nothing beyond the fee rows and the call buttons.
        when (b.type) {
            1, 2 -> {
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo1).setItem("订单编号")
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo2).setItem("下单时间")
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo3).setItem("预约时间")
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo4).setItem("订单里程")

                //订单编号
                if (b.no != null) {
                    findViewById<AttrsItemInfo>(R.id.attrsItemInfo1).setItemInfo(b.no)
                }
                //下单时间
                b.createtime
                // createtime is in seconds, so it is multiplied by 1000 to give the milliseconds
                // that Date expects. For example, "1000" becomes 1000000 ms.
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo2).setItemInfo(formatTime(b.createtime.toLong() * 1000))
                //预约时间
                if (b.start_time_text.isNullOrEmpty()) {
                    findViewById<AttrsItemInfo>(R.id.attrsItemInfo3).setItemInfo("立即发货")
                } else {
                    findViewById<AttrsItemInfo>(R.id.attrsItemInfo3).setItemInfo(b.start_time_text)
                }
                //订单里程
                b.distance
                // Appends the raw distance string, so "3.2" is shown as "约3.2km".
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo4).setItemInfo("约" + b.distance + "km")
                findViewById<TextView>(R.id.tvType)
                    .setBackgroundResource(R.drawable.order_detail_type_song_bg)
                findViewById<TextView>(R.id.tvType).setTextColor(Color.parseColor("#FFFFFFFF"))
                findViewById<TextView>(R.id.tvTaskType)
                    .setBackgroundResource(R.drawable.order_detail_task_type_song_bg)
                findViewById<TextView>(R.id.tvTaskType).setTextColor(Color.parseColor("#FF00BD9D"))
                bindStartAddress(b)
                bindEndAddress(b)
                findViewById<LinearLayout>(R.id.orderNoLl).show()
                findViewById<TextView>(R.id.orderNoTv).text = b.order_no

                // Hidden first, then turned back on by statuses 2 to 6. Other statuses leave the
                // reorder button hidden.
                findViewById<LinearLayout>(R.id.llOrderAgain).visibility = View.GONE

                when (b.status) {
                    // Status 2 shows the pulsing circle around the pickup point and the waiting
                    // spinner. Neither method restarts when it is already running, so repeated
                    // renders during polling are absorbed.
                    2 -> {
                        findViewById<LinearLayout>(R.id.llOrderAgain).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.orderTipTv).setText("已扩大范围为您呼叫帮手师傅")
                        val lat = b.first_address.lat
                        val lng = b.first_address.lng
                        // The circle is drawn only when both coordinates are non-empty. Otherwise
                        // only the spinner starts.
                        if (!lat.isNullOrEmpty() &&
                            !lng.isNullOrEmpty()
                        ) {
                            drawRadiusCircle(
                                LatLng(
                                    lat.toDouble(),
                                    lng.toDouble()
                                )
                            )
                        }
                        //rotate progress(旋转进度)
                        startProgressAnimation()
                    }
                    // Statuses 3, 4 and 5 fill the same rider card and differ only in which of
                    // cancel, the placeholder and refresh are visible. Status 3 is the only one of
                    // these that shows the cancel button.
                    3 -> {
                        findViewById<LinearLayout>(R.id.llCancel).visibility = View.VISIBLE
                        findViewById<View>(R.id.placeholderView).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llOrderAgain).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.refreshIv).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.riderInfoLl).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.riderAvatarIv).loadImage("", R.drawable.join_pty_icon)
                        if (b.rider_name != null) {
                            findViewById<TextView>(R.id.riderNameTV).text = b.rider_name
                        }
                        if (b.rider_star != null) {
                            findViewById<TextView>(R.id.scoreTV).text = b.rider_star
                        }
                        if (b.rider_order != null) {
                            findViewById<TextView>(R.id.saleTv).text = "${b.rider_order}单"
                        }
                        findViewById<ImageView>(R.id.callRiderIv).setOnClickListener({ v: View? ->
                            if (b.rider_mobile != null) {
                                dialPhone(b.rider_mobile)
                            }
                        })
                    }
                    4 -> {
                        findViewById<LinearLayout>(R.id.llCancel).visibility = View.GONE
                        findViewById<View>(R.id.placeholderView).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llOrderAgain).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.riderInfoLl).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.riderAvatarIv).loadImage("", R.drawable.join_pty_icon)
                        if (b.rider_name != null) {
                            findViewById<TextView>(R.id.riderNameTV).text = b.rider_name
                        }
                        if (b.rider_star != null) {
                            findViewById<TextView>(R.id.scoreTV).text = b.rider_star
                        }
                        if (b.rider_order != null) {
                            findViewById<TextView>(R.id.saleTv).text = "${b.rider_order}单"
                        }
                        findViewById<ImageView>(R.id.callRiderIv).setOnClickListener({ v: View? ->
                            if (b.rider_mobile != null) {
                                dialPhone(b.rider_mobile)
                            }
                        })
                    }
                    5 -> {
                        findViewById<ImageView>(R.id.refreshIv).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llCancel).visibility = View.GONE
                        findViewById<View>(R.id.placeholderView).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llOrderAgain).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.riderInfoLl).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.riderAvatarIv).loadImage("", R.drawable.join_pty_icon)
                        if (b.rider_name != null) {
                            findViewById<TextView>(R.id.riderNameTV).text = b.rider_name
                        }
                        if (b.rider_star != null) {
                            findViewById<TextView>(R.id.scoreTV).text = b.rider_star
                        }
                        if (b.rider_order != null) {
                            findViewById<TextView>(R.id.saleTv).text = "${b.rider_order}单"
                        }
                        findViewById<ImageView>(R.id.callRiderIv).setOnClickListener({ v: View? ->
                            if (b.rider_mobile != null) {
                                dialPhone(b.rider_mobile)
                            }
                        })
                    }
                    // Status 6 shows reorder with cancel and placeholder hidden, and fills no
                    // rider card.
                    6 -> {
                        findViewById<LinearLayout>(R.id.llCancel).visibility = View.GONE
                        findViewById<View>(R.id.placeholderView).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llOrderAgain).visibility = View.VISIBLE
                    }
                    else -> {
                    }
                }


            }
            3 -> {
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo1).setItem("订单编号")
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo2).setItem("下单时间")
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo3).setItem("预约时间")
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo4).setItem("备注留言")
                if (b.no != null) {
                    findViewById<AttrsItemInfo>(R.id.attrsItemInfo1).setItemInfo(b.no)
                }
                b.createtime
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo2).setItemInfo(formatTime(b.createtime.toLong() * 1000))
                if (TextUtils.isEmpty(b.start_time_text)) {
                    findViewById<AttrsItemInfo>(R.id.attrsItemInfo3).setItemInfo("立即发货")
                } else {
                    findViewById<AttrsItemInfo>(R.id.attrsItemInfo3).setItemInfo(b.start_time_text)
                }
                if (b.remark != null) {
                    findViewById<AttrsItemInfo>(R.id.attrsItemInfo4).setItemInfo(b.remark.toString())
                }
                findViewById<TextView>(R.id.tvType).text = "帮我买"
                findViewById<TextView>(R.id.tvType)
                    .setBackgroundResource(R.drawable.order_detail_type_song_bg)
                findViewById<TextView>(R.id.tvType).setTextColor(Color.parseColor("#FFFFFFFF"))
                findViewById<TextView>(R.id.tvTaskType).text = "随意购"
                findViewById<TextView>(R.id.tvTaskType)
                    .setBackgroundResource(R.drawable.order_detail_task_type_song_bg)
                findViewById<TextView>(R.id.tvTaskType).setTextColor(Color.parseColor("#FF00BD9D"))
                // For type 3, status 0 hides the rider card, while statuses 3 to 5 show it with
                // refresh. The cancel row is decided separately below the switch.
                when (b.status) {
                    0 -> {
                        findViewById<LinearLayout>(R.id.riderInfoLl).visibility = View.GONE
                    }
                    2 -> {
                        val lat = b.first_address.lat
                        val lng = b.first_address.lng
                        if (!lat.isNullOrEmpty() &&
                            !lng.isNullOrEmpty()
                        ) {
                            drawRadiusCircle(
                                LatLng(
                                    lat.toDouble(),
                                    lng.toDouble()
                                )
                            )
                        }
                        startProgressAnimation()
                    }
                    3 -> {
                        findViewById<ImageView>(R.id.refreshIv).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.riderInfoLl).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.riderAvatarIv).loadImage("", R.drawable.join_pty_icon)
                        if (b.rider_name != null) {
                            findViewById<TextView>(R.id.riderNameTV).text = b.rider_name
                        }
                        if (b.rider_star != null) {
                            findViewById<TextView>(R.id.scoreTV).text = b.rider_star
                        }
                        if (b.rider_order != null) {
                            findViewById<TextView>(R.id.saleTv).text = "${b.rider_order}单"
                        }
                        findViewById<ImageView>(R.id.callRiderIv).setOnClickListener({ v: View? ->
                            if (b.rider_mobile != null) {
                                dialPhone(b.rider_mobile)
                            }
                        })
                    }
                    4 -> {
                        findViewById<ImageView>(R.id.refreshIv).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.riderInfoLl).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.riderAvatarIv).loadImage("", R.drawable.join_pty_icon)
                        if (b.rider_name != null) {
                            findViewById<TextView>(R.id.riderNameTV).text = b.rider_name
                        }
                        if (b.rider_star != null) {
                            findViewById<TextView>(R.id.scoreTV).text = b.rider_star
                        }
                        if (b.rider_order != null) {
                            findViewById<TextView>(R.id.saleTv).text = "${b.rider_order}单"
                        }
                        findViewById<ImageView>(R.id.callRiderIv).setOnClickListener({ v: View? ->
                            if (b.rider_mobile != null) {
                                dialPhone(b.rider_mobile)
                            }
                        })
                    }
                    5 -> {
                        findViewById<ImageView>(R.id.refreshIv).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.riderInfoLl).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.riderAvatarIv).loadImage("", R.drawable.join_pty_icon)
                        if (b.rider_name != null) {
                            findViewById<TextView>(R.id.riderNameTV).text = b.rider_name
                        }
                        if (b.rider_star != null) {
                            findViewById<TextView>(R.id.scoreTV).text = b.rider_star
                        }
                        if (b.rider_order != null) {
                            findViewById<TextView>(R.id.saleTv).text = "${b.rider_order}单"
                        }
                        findViewById<ImageView>(R.id.callRiderIv).setOnClickListener({ v: View? ->
                            if (b.rider_mobile != null) {
                                dialPhone(b.rider_mobile)
                            }
                        })
                    }
                    else -> {
                    }
                }
                // Cancel is offered for type 3 orders only while the status is 1, 2 or 3.
                findViewById<LinearLayout>(R.id.llCancel).visibility =
                    if (b.status in 1..3) View.VISIBLE else View.GONE
                // An empty first_address_info means no purchase place was given, so a fixed "buy
                // near the delivery address" text replaces the start address and the start contact
                // row is hidden.
                if (b.first_address_info.isEmpty()) {
                    findViewById<TextView>(R.id.tvAddressStart).text = "收货地点附近2-3km范围内购买"
                    findViewById<LinearLayout>(R.id.contactStartLl).visibility = View.GONE
                } else {
                    bindStartAddress(b)
                }
                bindEndAddress(b)
            }
            4 -> {
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo1).setItem("订单编号")
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo2).setItem("下单时间")
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo3).setItem("预约时间")
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo4).setItem("备注留言")
                if (b.no != null) {
                    findViewById<AttrsItemInfo>(R.id.attrsItemInfo1).setItemInfo(b.no)
                }
                b.createtime
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo2).setItemInfo(formatTime(b.createtime.toLong() * 1000))
                if (TextUtils.isEmpty(b.start_time_text)) {
                    findViewById<AttrsItemInfo>(R.id.attrsItemInfo3).setItemInfo("立即发货")
                } else {
                    findViewById<AttrsItemInfo>(R.id.attrsItemInfo3).setItemInfo(b.start_time_text)
                }
                if (b.remark != null) {
                    findViewById<AttrsItemInfo>(R.id.attrsItemInfo4).setItemInfo(b.remark.toString())
                }
                findViewById<TextView>(R.id.tvType).text = "帮我排"
                findViewById<TextView>(R.id.tvType)
                    .setBackgroundResource(R.drawable.order_detail_type_song_bg)
                findViewById<TextView>(R.id.tvType).setTextColor(Color.parseColor("#FFFFFFFF"))
                findViewById<TextView>(R.id.tvTaskType).text = "万能排队"
                findViewById<TextView>(R.id.tvTaskType)
                    .setBackgroundResource(R.drawable.order_detail_task_type_song_bg)
                findViewById<TextView>(R.id.tvTaskType).setTextColor(Color.parseColor("#FF00BD9D"))
                // Type 4 uses a single location, so the start icon is swapped and the end address
                // block is hidden. The rider card appears only at status 3.
                findViewById<ImageView>(R.id.ivAddressStart).setImageResource(R.drawable.ic_order_pai)
                bindStartAddress(b)
                findViewById<LinearLayout>(R.id.llAddressEnd).visibility = View.GONE
                if (b.status == 3) {
                    findViewById<LinearLayout>(R.id.riderInfoLl).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.riderAvatarIv).loadImage("", R.drawable.join_pty_icon)
                    if (b.rider_name != null) {
                        findViewById<TextView>(R.id.riderNameTV).text = b.rider_name
                    }
                    if (b.rider_star != null) {
                        findViewById<TextView>(R.id.scoreTV).text = b.rider_star
                    }
                    if (b.rider_order != null) {
                        findViewById<TextView>(R.id.saleTv).text = "${b.rider_order}单"
                    }
                    findViewById<ImageView>(R.id.callRiderIv).setOnClickListener({ v: View? ->
                        if (b.rider_mobile != null) {
                            dialPhone(b.rider_mobile)
                        }
                    })
                }
            }
            5 -> {
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo1).setItem("订单编号")
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo2).setItem("下单时间")
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo3).setItem("预约时间")
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo4).setItem("备注留言")
                if (b.no != null) {
                    findViewById<AttrsItemInfo>(R.id.attrsItemInfo1).setItemInfo(b.no)
                }
                b.createtime
                findViewById<AttrsItemInfo>(R.id.attrsItemInfo2).setItemInfo(formatTime(b.createtime.toLong() * 1000))
                if (TextUtils.isEmpty(b.start_time_text)) {
                    findViewById<AttrsItemInfo>(R.id.attrsItemInfo3).setItemInfo("立即发货")
                } else {
                    findViewById<AttrsItemInfo>(R.id.attrsItemInfo3).setItemInfo(b.start_time_text)
                }
                if (b.remark != null) {
                    findViewById<AttrsItemInfo>(R.id.attrsItemInfo4).setItemInfo(b.remark.toString())
                }
                findViewById<TextView>(R.id.tvType).text = "全能帮帮"
                findViewById<TextView>(R.id.tvType)
                    .setBackgroundResource(R.drawable.order_detail_type_song_bg)
                findViewById<TextView>(R.id.tvType).setTextColor(Color.parseColor("#FFFFFFFF"))
                findViewById<TextView>(R.id.tvTaskType).text = "万能帮帮"
                findViewById<TextView>(R.id.tvTaskType)
                    .setBackgroundResource(R.drawable.order_detail_task_type_song_bg)
                findViewById<TextView>(R.id.tvTaskType).setTextColor(Color.parseColor("#FF00BD9D"))
                // For type 5, cancel is shown only at statuses 1 and 2, one status fewer than for
                // type 3.
                findViewById<LinearLayout>(R.id.llCancel).visibility =
                    if (b.status in 1..2) View.VISIBLE else View.GONE
                findViewById<ImageView>(R.id.ivAddressStart).setImageResource(R.drawable.ic_order_bang)
                bindStartAddress(b)
                findViewById<LinearLayout>(R.id.llAddressEnd).visibility = View.GONE
                if (b.status == 3) {
                    findViewById<LinearLayout>(R.id.riderInfoLl).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.riderAvatarIv).loadImage("", R.drawable.join_pty_icon)
                    if (b.rider_name != null) {
                        findViewById<TextView>(R.id.riderNameTV).text = b.rider_name
                    }
                    if (b.rider_star != null) {
                        findViewById<TextView>(R.id.scoreTV).text = b.rider_star
                    }
                    if (b.rider_order != null) {
                        findViewById<TextView>(R.id.saleTv).text = "${b.rider_order}单"
                    }
                    findViewById<ImageView>(R.id.callRiderIv).setOnClickListener({ v: View? ->
                        if (b.rider_mobile != null) {
                            dialPhone(b.rider_mobile)
                        }
                    })
                }
            }
            else -> {
            }

        }

        // 起始地址打电话
        findViewById<ImageView>(R.id.callStartIv).setOnClickListener({ v: View? ->
            dialPhone(b.first_address.phone)
        })

        // 结束地址打电话
        findViewById<ImageView>(R.id.callEndIv).setOnClickListener({ v: View? ->
            dialPhone(b.last_address.phone)
        })


    }

    private var dialDialog: DialDialog = DialDialog()

    /**
     * A single dialog instance is reused for every call request, so each dialPhone call replaces
     * its phone number and callback before the dialog is shown.
     */
    private var dialogFragment: DialDialogNewFragment = DialDialogNewFragment()

    private var taskWarningDialog: TaskWarningDialog = TaskWarningDialog()
    /**
     * Asks for confirmation first. On accept it opens the system dialer with the number filled in
     * through ACTION_DIAL, which does not place the call itself. Reject does nothing.
     */
    fun dialPhone(mobile: String?) {
        dialogFragment.setPhone(mobile.orEmpty(), object : ActionCallback {
            override fun onAccept() {
                startActivity(
                    Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:$mobile")
                    )
                )
            }

            override fun onReject() {
            }
        })
        // show is skipped while the same fragment is already added, because adding an
        // already-added fragment instance again would throw.
        if (!dialogFragment.isAdded) dialogFragment.show(supportFragmentManager, dialogFragment.javaClass.getName())
    }

    /**
     * Joins place and floor with one space, so "Main St" and "3F" give "Main St 3F". Kotlin string
     * concatenation writes a null part as "null". The method needs a non-null first_address.
     */
    fun bindStartAddress(bean: OrderListBean) {
        findViewById<TextView>(R.id.tvAddressStart).text =
            bean.first_address.place + " " + bean.first_address.floor
        findViewById<TextView>(R.id.tvContactStart).text = bean.first_address.name.toString()
        findViewById<TextView>(R.id.tvPhoneStart).text = bean.first_address.phone.toString()
    }


    /**
     * Mirrors bindStartAddress for the delivery address, with the same null behaviour for place,
     * floor, name and phone.
     */
    fun bindEndAddress(bean: OrderListBean) {
        findViewById<TextView>(R.id.tvAddressEnd).text =
            bean.last_address.place + " " + bean.last_address.floor
        findViewById<TextView>(R.id.tvContactEnd).text = bean.last_address.name.toString()
        findViewById<TextView>(R.id.tvPhoneEnd).text = bean.last_address.phone.toString()
    }

    /**
     * The view model is created on first access through getOrderManager and is stored in this
     * activity's ViewModelStore, so it survives configuration changes.
     */
    private val viewModelLazy: Lazy<VMOrderManager> =
        ViewModelLazy(VMOrderManager::class, { viewModelStore }, { defaultViewModelProviderFactory })

    fun getOrderManager(): VMOrderManager = viewModelLazy.value

    /**
     * Handles only requestCode 101 combined with resultCode 400. It reads a "reason" and submits a
     * refund for the current order, and the submit observer then closes this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 400 && requestCode == 101) {//售后
            // data!! means a 400 result must carry an intent. A missing "reason" becomes "".
            val reason = data!!.getStringExtra("reason").orEmpty()
            val orderList = orderNo
            if (orderList != null) {
                getOrderManager().submitRefund(orderList, reason)
            }
        }
    }

    override fun onLocationChanged(p0: TencentLocation, p1: Int, p2: String?) {
    }

    override fun onStatusUpdate(p0: String?, p1: Int, p2: String?) {
    }

    /**
     * Toggle states for the goods list and fee details, both starting collapsed.
     */
    private var goodsExpanded: Boolean = false
    private var feeExpanded: Boolean = false
    /**
     * Holds the running countdown so that onDestroy can dispose it.
     */
    var orderSubscription: Disposable? = null

    private fun initCameraChangeListener() {
        tencentMap.setOnCameraChangeListener(object :
            TencentMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) {
                //滑动后的回调
            }

            override fun onCameraChangeFinished(position: CameraPosition?) {
                //滑动结束的回调
            }
        })
    }


    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm" in the device's default time zone and
     * locale.
     */
    private fun formatTime(time: Long): String {
        val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return sdf.format(Date(time.toString().toLong()))
    }

    /**
     * Starts a poll at most once per activity instance. onDestroy disposes it.
     */
    fun startPolling() {
        if (pollDisposable == null) {
            // intervalRange emits 86400 values, the first after 10 s and then one every 10 s on
            // the main thread. That caps polling at 864000 s, which is ten days.
            pollDisposable = io.reactivex.Observable.intervalRange(0L, 24 * 60 * 60L, 10L, 10L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(t: Long) {
                        getOrderManager().loadOrderList(orderNo!!)
                    }
                })
        }
    }

    /**
     * Moves the single start marker and recentres the camera on it. The status result drives this
     * on each poll and refresh.
     */
    fun updateMarker(bean: OrderListBean) {
        startPoint = if (bean.status == 2) {
            LatLng(bean.lat.toDouble(), bean.lng.toDouble())
        } else {
            LatLng(bean.rider_lat.toDouble(), bean.rider_lng.toDouble())
        }
        // The previous marker is removed first, so only one marker exists at a time.
        startMarker?.remove()
        startMarker = tencentMap.addMarker(
            MarkerOptions(startPoint!!)
                .viewInfoWindow(true)
                .icon(BitmapDescriptorFactory.fromResource(getStartIconRes()))
        )
        // Opening the info window makes the map call the adapter, which creates the cached
        // info-window views the first time this runs.
        startMarker!!.showInfoWindow()
        // The camera jumps without animation to zoom 15, with tilt and bearing both 0.
        tencentMap.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition(
                    startPoint,
                    zoomLevel,
                    0f,
                    0f
                )
            )
        )
    }

    /**
     * Sets the info-window text from the order status, then applies the countdown or the
     * expanded-range text depending on orderDetailFrom. When the status is not 2, or when the
     * source is "2" with status 2, timeLayout and divideView are dereferenced with !!, so the info
     * window must already exist.
     */
    fun updateRiderStatus(bean: OrderListBean) {
        if (bean.status == 2) {

            if (infoTextView != null) {
                infoTextView!!.setText("正在帮您呼叫帮手")
            }
        } else {

            if (infoTextView != null) {
                infoTextView!!.text = bean.rider_distance?.data
            }

            timeLayout!!.visibility = View.GONE
            divideView!!.visibility = View.GONE
        }

        // When the source is "1", every call starts a new 30-second countdown and
        // orderSubscription is moved to the newest one.
        if ("1" == orderDetailFrom) {
            startCountdown(30)
        } else if ("2" == orderDetailFrom) {
            if (bean.status == 2) {
                timeLayout!!.visibility = View.GONE
                divideView!!.visibility = View.GONE
                infoTextView!!.text = "已扩大范围为您呼叫帮手"
            }
        }
    }

    /**
     * Shows progressIv and spins it with order_waiting_anim at a constant rate.
     */
    private fun startProgressAnimation() {
        // 避免动画重播
        if (findViewById<ImageView>(R.id.progressIv).getVisibility() == View.VISIBLE) return
        findViewById<ImageView>(R.id.progressIv).setVisibility(View.VISIBLE)
        val rotateAnimation: Animation =
            AnimationUtils.loadAnimation(
                this@OrderDetailRunning2Activity,
                R.anim.order_waiting_anim
            )
        val lin: Interpolator = LinearInterpolator()
        rotateAnimation.interpolator = lin
        // setAnimation only attaches the animation, and startNow then starts it.
        findViewById<ImageView>(R.id.progressIv).setAnimation(rotateAnimation)
        // 开始动画
        rotateAnimation.startNow()
    }

    /**
     * The single search circle. It is created on the first draw and resized by the timer task
     * after that.
     */
    private var circle: Circle? = null

    /**
     * Creates the circle and its timer once, then grows the radius every 50 ms. A later call with
     * a different center reuses the existing circle and does not move it.
     */
    private fun drawRadiusCircle(center: LatLng) {
        // An alpha of 21 out of 255 gives about 8% opacity. The stroke colour 0x33FF7600 has an
        // alpha byte of 0x33, which is 51.
        val circleColor = Color.argb(21, 255, 118, 0)
        if (circle == null) {
            val circleOption: CircleOptions = CircleOptions()
                .center(center)
                .radius(radiusKm * circleStep)
                .fillColor(circleColor)
                .strokeWidth(0.5f)
                .strokeColor(0x33FF7600)
                .clickable(false)
                .level(1)
            // The circle is first added with radius radiusKm * circleStep, which is 0 while the
            // step is still 0.
            circle = tencentMap.addCircle(circleOption)
        }
        if (timer == null) {
            timer = Timer()
        }
        if (timerTask == null) {
            // run executes on the Timer's own background thread, not the main thread, and it sets
            // the circle radius from there.
            timerTask = object : TimerTask() {
                override fun run() {
                    circleStep = circleStep + 1
                    circle!!.radius = circleStep * radiusKm
                    // Each full cycle takes 100 ticks × 50 ms = 5 s. At step 100 the radius drops
                    // to 4.5 and the step restarts at 0, so the next tick gives 4.5 again.
                    if (maxRadius == circleStep) {
                        circle!!.radius = 1 * radiusKm
                        circleStep = 0
                    }
                }
            }
            // The first tick runs at once (delay 0), then every 50 ms. The circle and task are
            // kept in fields, so later renders reuse the same circle and the running task.
            timer!!.schedule(timerTask, 0, 50)
        }
    }


    /**
     * Releases the poll, the latest countdown and the circle timer. Any of them that was never
     * started is skipped.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (pollDisposable != null) {
            pollDisposable!!.dispose()
        }
        if (orderSubscription != null) {
            orderSubscription!!.dispose()
        }
        // Cancelling the timer also stops its scheduled circle task from running again.
        timer?.cancel()
    }

    /**
     * The runtime class name, which initMap writes to the log on entry.
     */
    private val activityName: String
        get() = javaClass.name

    /**
     * -1 until initMap reads the intent. After that, each detail result sets it.
     */
    private var orderType: Int = -1

    /**
     * Backing list for OrderGoodsAdapter.
     */
    val goodsList: MutableList<OrderGoodsList> = ArrayList()
    /**
     * The adapter is built only on first access and wraps the same goodsList instance.
     */
    private val goodsLazy = lazy { OrderGoodsAdapter(goodsList) }
}
