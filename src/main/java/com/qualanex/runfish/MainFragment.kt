/*
 * Drives the home map screen: it locates the user, centers the map, reverse-geocodes the spot,
 * shows nearby riders and the user's own details, and hosts the activity banner and two pagers of
 * order-type tabs. Position data takes one path: onLocationChanged, onActivityResult and
 * locateUser call moveToLocation, which sets followingCenter and animates the camera;
 * onCameraChangeFinished then writes the camera target into latLngLiveData, and the observer on it
 * geocodes, requests riders and pulses the location circle. The geocode result goes into
 * adLiveData, whose observer passes the city to the host through SendValue. initMap calls
 * requireView and assigns sendValue, so it must run once the view exists. The located, cameraIdle
 * and followingCenter flags and the lazily built info-window views are shared between the map
 * callbacks and the LiveData observers.
 */
package com.qualanex.runfish

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.manager.DownloadManager
import com.blankj.utilcode.util.SizeUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qualanex.runfish.base.net.NetLiveData
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.ActivityBean
import com.qualanex.runfish.bean.AwaitOrderBean
import com.qualanex.runfish.bean.LocalLocationBean
import com.qualanex.runfish.bean.MessageBean
import com.qualanex.runfish.bean.RiderListBean
import com.qualanex.runfish.bean.StoreStatusBean
import com.qualanex.runfish.bean.VersionBean
import com.qualanex.runfish.bean.Versiondata
import com.qualanex.runfish.home.ui.ApplyMerchantsNewActivity
import com.qualanex.runfish.home.ui.BangBuyActivity
import com.qualanex.runfish.home.ui.BangPaiActivity
import com.qualanex.runfish.home.ui.BangWanActivity
import com.qualanex.runfish.home.vm.VMApplyMerchants
import com.qualanex.runfish.order.ui.OrderMangerNewActivity
import com.qualanex.runfish.publishorder.ui.ActivityDetailActivity
import com.qualanex.runfish.publishorder.ui.frag.PublishOrderChildPaiFragment
import com.qualanex.runfish.publishorder.ui.frag.PublishOrderChildSongFragment
import com.qualanex.runfish.shop.GoodsDetailNewActivity
import com.qualanex.runfish.shop.ShopDetailActivity
import com.qualanex.runfish.shop.ShopHomeActivity
import com.qualanex.runfish.system.InviteActivity
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.widget.CustomMarqueeView
import com.qualanex.runfish.widget.dialog.CouponDialog
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.requestCoroutine
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.PhoneUtils
import com.solrebex.toolslibrary.utils.showToast
import com.solrebex.toolslibrary.utils.extensions.hide
import com.solrebex.toolslibrary.utils.extensions.loadCircleAvatar
import com.solrebex.toolslibrary.utils.extensions.loadRoundImage
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.utils.extensions.toPx
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.param.Geo2AddressParam
import com.tencent.lbssearch.`object`.result.Geo2AddressResultObject
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.Circle
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.TranslateAnimation
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 *@name MainFragment
 */
class MainFragment : BaseMapFragment() {

    /**
     * Assigned in initMap from the bottomSheet view; the activity observer changes its peek
     * height, so that observer must not fire before initMap has run.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * Created in initActivityBanner over activityList; the activity observer only calls
     * notifyDataSetChanged on it and never replaces it.
     */
    private lateinit var activityAdapter: RecyclerAdapter<ActivityBean>

    /** 代表当前用户位置的 Circle */
    private var circle: Circle? = null

    /** 标记当前是否已经定位 */
    private var located: Boolean = false
    /**
     * Only used for the circle's starting radius: 20 * 0 gives a radius of 0 when the circle is
     * first added.
     */
    private var circleRadius: Int = 0

    /**
     * Radius added per animation tick: tick n sets the radius to n * 20, so tick 10 gives 200.
     */
    private val radiusUnit = 20

    /**
     * This is a tick count, not seconds: intervalRange emits ticks 0 to 76, one every 30 ms, which
     * takes about 2.3 s.
     */
    private val animationSeconds = 77

    /** Timer 用于控制当前位置 Circle 形状 */
    private var radiusTimer: Disposable? = null

    /** Timer 用于控制订单时间 */
    private var countdownTimer: Disposable? = null

    /**
     * Holds the latest id from the awaiting-order response and is overwritten on each poll that
     * returns one.
     */
    private var orderId = ""

    /**
     * The countdown emits ticks 0 to 19, one per second, and reloads on the last tick, so it polls
     * roughly every 19 s.
     */
    private val countdownSeconds = 20L

    /**
     * The host activity must implement this: initMap casts the activity to it, and the adLiveData
     * observer sends it the geocoded city name.
     */
    interface SendValue {
        fun send(s: String)
    }

    companion object {

        /**
         * Both coarse and fine location are requested together under request code 1000 from the
         * locate button, and under 3000 for a pending store jump.
         */
        val locationPermissions = listOf(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION)

        /**
         * Takes no arguments; all setup happens later in observeData and initMap.
         */
        fun newInstance(): MainFragment = MainFragment()
    }

    /**
     * lateinit: a city update arriving before initMap assigns it would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var sendValue: SendValue

    /** viewModel托管类, shared with the host MainNewActivity */
    val mainViewModel: MainViewModel by activityViewModels()

    /** Shared with the host MainNewActivity, whose merchant card and menu item request the store status. */
    private val merchantViewModel: VMApplyMerchants by activityViewModels()

    /**
     * Registers every LiveData observer for the screen; the network requests that fill these are
     * issued in initMap and onResume.
     */
    override fun observeData() {
        // Fires whenever the center moves, including each time onCameraChangeFinished writes the
        // camera target while followingCenter is set.
        mainViewModel.latLngLiveData.observeInFragment(this, Observer {
            Log.d("maptrace","MainFragment liveDataListener locationLiveData ====================================")
            geoCoder(it)
            mainViewModel.requestRiders(it)
            // The located guard stops a second circle pulse from starting while one is running;
            // showCircleForLocation sets it back to false near the end of its animation.
            requireActivity().runOnUiThread {
                if (!located) {
                    located = true
                    showCircleForLocation(it)
                }
            }
        })

        // adLiveData is filled by geoCoder, so every successful reverse geocode forwards the city
        // to the host.
        mainViewModel.adLiveData.observeInFragment(this, Observer {
            Log.d("maptrace","MainFragment liveDataListener cityNameLiveData =  "+it.city)
            sendValue.send(it.city)
        })

        // Markers are rebuilt, not diffed: every result removes all old rider markers and adds one
        // per rider, so a rider who has left the result disappears.
        mainViewModel.riderListLiveData.observeResult { c ->
            //清除旧的跑手标点
            riderMarkers.forEach { it.remove() }
            riderMarkers.clear()
            //更新消息
            updateRiderInfo(c.data)
            c.data?.getRiderList?.forEach {
                riderMarkers.add(tencentMap.addMarker(MarkerOptions().infoWindowEnable(false).position(LatLng(it.lat.toDouble(), it.lng.toDouble())).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_home_rider_marker))))
            }
            // Shows the info window again after the refresh, because the camera listener hides it
            // while the map moves.
            centerMarker?.showInfoWindow()
        }

        mainViewModel.userInfoLiveData.observeResult { c ->
            c.data?.let { bean ->
                requireView().findViewById<TextView>(R.id.tvNickname).text = bean.nickname.toString()
                requireView().findViewById<TextView>(R.id.tvID).text = "ID: ${bean.id}"
                val ivAvatar = requireView().findViewById<ImageView>(R.id.ivAvatar)
                ivAvatar.loadCircleAvatar(bean.avatar)
                requireView().findViewById<TextView>(R.id.tvBalance).text = bean.money
                // is_merchant 0 gets the normal user badge; any other value gets the merchant
                // badge.
                if (bean.is_merchant == 0) {
                    requireView().findViewById<ImageView>(R.id.ivVip).setImageResource(R.drawable.ic_user_normal)
                } else {
                    requireView().findViewById<ImageView>(R.id.ivVip).setImageResource(R.drawable.ic_user_merchants)
                }
            }
        }

        //配送信息跑马灯（数据源）
        mainViewModel.messageListLiveData.observeResult { c ->
            val data = c.data!!
            val list: List<MessageBean> = data.list ?: emptyList()
            Log.d("maptrace","跑马灯list ${list.size}")
            requireView().findViewById<CustomMarqueeView>(R.id.customMarqueeView).setData(list)
        }

        //店铺状态
        merchantViewModel.storeStatusLiveData.observeResult { c: NetResult<StoreStatusBean> ->
            when (c.data?.code) {
                0 -> startActivity(Intent(mContext, ApplyMerchantsNewActivity::class.java))
                1 -> showToast("审核中,请稍后")
                2 -> showToast("店铺申请已通过审核")
                3 -> {
                    showToast("您的申请被驳回")
                    startActivity(Intent(mContext, ApplyMerchantsNewActivity::class.java))
                }
            }
        }

        //版本

        mainViewModel.versionLiveData.observeResult { c: NetResult<VersionBean> ->
            val versionData = c.data?.versiondata
            // An update starts only when is_have is 1; a missing versiondata is ignored.
            if (versionData != null && versionData.is_have == 1)
                startUpdate(versionData)
        }

        // The handler is built with this fragment; couponDialog below is internal so code outside
        // the class in this module can reach it.
        mainViewModel.couponLiveData.observeResult(CouponResultHandler(this))

        mainViewModel.receiveCouponLiveData.observeResult(ReceiveSuccessHandler)

        mainViewModel.objectLiveData.observeResult { }

        // Clears and refills the same list the adapter was built over, then refreshes the adapter.
        mainViewModel.activityLiveData.observeResult { c: NetResult<MutableList<ActivityBean>> ->
            activityList.clear()
            c.data?.let { activityList.addAll(it) }

            activityAdapter.notifyDataSetChanged()
            requireView().findViewById<Banner>(R.id.banner).visibility = if (activityList.isEmpty()) View.GONE else View.VISIBLE
            // The sheet's peek height grows when the banner is shown: 254 dp with no activities,
            // 314 dp with at least one, each converted with toPx.
            bottomSheetBehavior.peekHeight = (if (activityList.isEmpty()) 254 else 314).toPx()
        }

        // Assumes data is present; the dialog shows only when the notice text is non-empty and
        // notice_status equals the string "1".
        mainViewModel.homeDialogLiveData.observeResult { c ->
            val bean = c.data!!
            Log.d("maptrace","homeDialogData ------ "+bean.notice_status)
            if (bean.notice_text.isNotEmpty()) {
                if (bean.notice_status == "1") {
                    showTipDialog(bean.notice_text)
                }
            }
        }
    }

    override fun initMap() {
        super.initMap()
        // requireView throws if called before the view exists, so initMap depends on running after
        // view creation.
        bottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById(R.id.bottomSheet))
        // Throws if there is no host activity or it does not implement SendValue.
        sendValue = (activity as SendValue?)!!
        // The version check runs for everyone, logged in or not.
        mainViewModel.requestVersion()
        // Coupon, poster, dialog, marquee and awaiting-order requests run only when logged in. The
        // rest run for everyone.
        if (AppUtils2.isLoggedIn()) {
            mainViewModel.requestCoupon()
            mainViewModel.requestPoster()
            mainViewModel.requestHomeDialog()
            mainViewModel.requestMessages()//配送跑马灯
            loadAwaitOrder()//获取待接单订单信息
        }
        // Builds the banner and delivery pager before requesting data, so the adapter exists when
        // results arrive.
        initActivityBanner()
        initDeliveryTabs()
        mainViewModel.requestNearbyMsgs()
        mainViewModel.requestService()

        //any 返回首页定位icon
        requireView().findViewById<ImageView>(R.id.locationIv).setOnClickListener {
            // Request code 1000 matches the @AfterPermissionGranted tag on startLocation, which
            // runs once both permissions are granted.
            requestPermission(1000, locationPermissions)
        }

        //Any 地图相关
        tencentMap.setOnCameraChangeListener(object : TencentMap.OnCameraChangeListener {
            // Fires continuously while the map moves; the info window is hidden, and while
            // cameraIdle is false the visible center-marker icon is shown during the drag.
            override fun onCameraChange(p0: CameraPosition) {
                //先隐藏infoWindow
                centerMarker?.hideInfoWindow()
                if (!cameraIdle) centerMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_home_center_marker))
            }

            // Only when followingCenter is set does the marker follow the new target, bounce, and
            // publish the target into latLngLiveData, which then runs geocoding and the rider
            // request.
            override fun onCameraChangeFinished(p0: CameraPosition) {
                //如果已经开始追踪中心点则需要移动标记
                if (followingCenter) {
                    centerMarker?.run {
                        setPosition(p0.target)
                        animateCenterMarker()
                    }
                    mainViewModel.latLngLiveData.value = p0.target
                }
                Log.e("maptrace","MainFragment onCameraChangeFinished() ============= ")

                // cameraIdle starts true and this method sets it to false, so the first finished
                // camera move skips showing the info window and swapping the icon; later moves do
                // both.
                if (!cameraIdle) {
                    centerMarker?.showInfoWindow()
                    centerMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_hidden_icon))
                }

                cameraIdle = false
            }
        }
        )

        //InfoWindow相关
        tencentMap.setInfoWindowAdapter(object : TencentMap.InfoWindowAdapter {
            // The info-window view is inflated once and cached. Its child views are looked up
            // then, and the current rider result is applied straight away, since updateRiderInfo
            // does nothing to views that don't exist yet.
            override fun getInfoWindow(p0: Marker?): View? {
                if (infoWindowView == null) {
                    infoWindowView = View.inflate(mContext, R.layout.map_info_home, null)
                    infoWindowView?.run {
                        infoWindowTipTv = findViewById(R.id.infoWindowTipTv)
                        timeTv = findViewById(R.id.timeTv)
                        timeLayout = findViewById(R.id.timeLl)
                        countTv = findViewById(R.id.countTv)
                        countLayout = findViewById(R.id.countLl)
                    }
                    val result = mainViewModel.riderListLiveData.value
                    updateRiderInfo(result?.data)
                }
                return infoWindowView
            }

            // Returning null leaves the content to the full custom view returned by getInfoWindow.
            override fun getInfoContents(p0: Marker?): View? {
                return null
            }
        })

        // Built after the map listeners and before locateUser; it selects each single tab in turn
        // so every tab gets its custom view.
        initSingleTabs()

        //Any 首页定位
        locateUser()

        //加入我们Listener
        requireView().findViewById<ConstraintLayout>(R.id.joinRiderCl).setOnClickListener {
            // Opens the invite page only when requireLogin returns true.
            if (AppUtils2.requireLogin(mContext))
                startActivity(Intent(context, InviteActivity::class.java))
        }
        requireView().findViewById<CardView>(R.id.awaitOrderView).setOnClickListener {
            if (AppUtils2.requireLogin(requireActivity())) {
                val intent = Intent(context, OrderMangerNewActivity::class.java)
                // Status 2 is passed to the order manager as an extra.
                intent.putExtra("Status", 2)
                startActivity(intent)
            }
        }
        //接收待接单订单事件
        LiveEventBus.get("order_pay_success", String::class.java).observe(this, Observer {
            Log.d("maptrace", "获取待接单订单事件：order_pay_success")
            if (AppUtils2.isLoggedIn()) {
                loadAwaitOrder()
            }
        })
        //接收待接单订单事件
        LiveEventBus.get("await_order_update", String::class.java).observe(this) {
            if (AppUtils2.isLoggedIn()) {
                loadAwaitOrder()
            }
        }
        //接收活动页切换首页时刷新活动list事件
        LiveEventBus.get("main_activity_update", String::class.java).observe(this) {
            Log.d("maptrace","MainFragment 切换页面需要刷新活动list")
            //活动广告
            mainViewModel.requestActivities()
        }
    }

    /**
     * Places the circle once and then reuses it, moving only its center. Each call starts a new
     * radius animation that grows from 0 in steps of radiusUnit every 30 ms.
     */
    private fun showCircleForLocation(latLng: LatLng) {
        // Same orange at two alphas: 0x15 for the translucent fill and the more opaque 0x33 for
        // the outline.
        val colorLighter: Int = Color.argb(0x15, 0xff, 0x76, 0)
        val colorDarker: Int = Color.argb(0x33, 0xff, 0x76, 0)
        if (this.circle == null) {
            this.circle = tencentMap.addCircle(CircleOptions().radius((radiusUnit * circleRadius).toDouble()).fillColor(colorLighter).strokeWidth(0.6f).strokeColor(colorDarker).clickable(false).level(1))
        }
        this.circle!!.center = latLng
        // intervalRange(0, 77, 0, 30 ms) on the main thread emits 0..76 immediately and then every
        // 30 ms, so the radius reaches 1420 at tick 71.
        radiusTimer = Observable.intervalRange(0L, animationSeconds.toLong(), 0L, 30L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> { aLong ->
                    this.circle!!.radius = aLong?.times(radiusUnit)!!.toDouble()
                    // From tick 72 (77 - 5) on, each tick sets the radius and then resets it to 0,
                    // so the animation ends collapsed; clearing located lets the next location
                    // update start a new pulse.
                    if (aLong >= animationSeconds - 5) {
                        //达到半径后重置圆圈为原始大小，并且将定位状态改为false
                        circle!!.radius = 0.0
                        located = false
                    }
                })
    }

    /**
     * Uses the coroutine helper with no loading view; errors show as a toast.
     */
    private fun loadAwaitOrder() {
        requestCoroutine(NetLiveData<AwaitOrderBean>(), lifecycleScope) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            errorStatus { ViewErrorStatus.ERROR_TOAST }
            requestApi {
                loadDataCoroutine()
            }

            onSuccess {
                // Assumes data is non-null; a non-empty djd_order_id shows the awaiting-order card
                // and starts the countdown, while null or empty hides the card and stops further
                // polling from here.
                val djd_order_id = data!!.djd_order_id
                if (!djd_order_id.isNullOrEmpty()) {
                    orderId = djd_order_id
                    requireView().findViewById<CardView>(R.id.awaitOrderView).visibility = View.VISIBLE
                    startCountdownTimer()
                } else {
                    requireView().findViewById<CardView>(R.id.awaitOrderView).visibility = View.GONE
                }

                // Tells other screens through the event bus whether jxz_order_num is positive,
                // posting "1" or "0".
                if (data!!.jxz_order_num > 0) {
                    LiveEventBus.get<Any>("await_order_main_update").post("1")
                } else {
                    LiveEventBus.get<Any>("await_order_main_update").post("0")
                }
            }
        }
    }

    private fun startCountdownTimer() {
        // Disposing first keeps only one countdown running when loadAwaitOrder succeeds again
        // before the last one ended.
        countdownTimer?.dispose()
        countdownTimer = Observable.intervalRange(0L, countdownSeconds, 0L, 1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> { aLong ->
                    if (aLong == countdownSeconds - 1) {
                        loadAwaitOrder() //倒计时结束后重新调取接口
                    }
                })
    }

    /**
     * Shows the notice text as HTML in a WebView inside a transparent, centered dialog that only
     * the close icon dismisses, since outside touches are turned off.
     */
    private fun showTipDialog(text: String) {
        val builder = AlertDialog.Builder(activity)
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.home_tip_dialog, null)
        val dialogLl = view.findViewById<LinearLayout>(R.id.dialogLl)
        val webView = view.findViewById<WebView>(R.id.tipWebView)
        val closeIv = view.findViewById<ImageView>(R.id.close_iv)
        val dialog = builder.create()
        // The window content is replaced after show, so the builder's default layout is swapped
        // for the inflated view.
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setContentView(view)
        dialog.window?.setGravity(Gravity.CENTER)
        // A null base URL loads the HTML string directly with UTF-8 encoding.
        webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null)
        webView.requestFocus()
        // An empty WebViewClient keeps link navigation inside the WebView.
        webView.webViewClient = object : WebViewClient() {}
        closeIv.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Backing list handed to activityAdapter; it is refilled in place by the activity observer.
     */
    private val activityList = mutableListOf<ActivityBean>()

    /**
     * Binds each activity as a rounded image with its remaining count. A click opens the activity
     * detail page with type 4 and the activity's address, goods type and id as extras.
     */
    private fun initActivityBanner() {
        activityAdapter = object : RecyclerAdapter<ActivityBean>(activityList) {
            override fun getLayoutIdByType(type: Int): Int = R.layout.activity_list_item

            override fun RecyclerViewHolder.bindData(itemData: ActivityBean, position: Int) {
                val activityIv by lazy { itemView.findViewById<ImageView>(R.id.activityImg) }
                val numTv by lazy { itemView.findViewById<TextView>(R.id.activityNumTv) }
                activityIv.loadRoundImage(itemData.activity_img, R.drawable.default_image, 5)
                numTv.text = "剩余\n${itemData.num}份"
            }
        }
        activityAdapter.setListener {
            onItemClick { activityBean, position, view ->
                Intent(mContext, ActivityDetailActivity::class.java).apply {
                    putExtra("Type", 4)
                    putExtra("PosStart", activityBean.useraddress)
                    putExtra("Task", activityBean.goodstype)
                    putExtra("isActivity", activityBean.id.toString())
                    startActivity(this)
                }
            }
        }

        // Puts the page indicator at the banner's bottom-end corner, 8 dp from the bottom and 16
        // dp from the end.
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        lp.addRule(RelativeLayout.ALIGN_PARENT_END)
        lp.bottomMargin = 8F.toPx()
        lp.rightMargin = 16F.toPx()

        val indicatorView = IndicatorView(mContext).setIndicatorColor(resources.getColor(R.color.backColor)).setIndicatorSelectorColor(0xFFFFFFFF.toInt()).setParams(lp)
        requireView().findViewById<Banner>(R.id.banner).setIndicator(indicatorView).setAdapter(activityAdapter)
    }

    /**
     * The title count sets the pager's page count, so deliveryFragments must hold the same number
     * of fragments.
     */
    val deliveryTabTitles = listOf("帮我送", "帮我取")
    val deliveryFragments: MutableList<Fragment> = mutableListOf()

    /**
     * 设置配送模块TabLayout
     */
    private fun initDeliveryTabs() {
        // Cleared first so repeated calls don't append duplicate pages.
        deliveryFragments.clear()
        // Page 0 is built with argument 2 and page 1 with argument 1, matching the title order.
        deliveryFragments.add(PublishOrderChildSongFragment.newInstance(2))
        deliveryFragments.add(PublishOrderChildSongFragment.newInstance(1))

        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
        // Only the visible page's fragment is resumed; the other stays at most started.
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return deliveryFragments[position]
            }

            override fun getCount(): Int {
                return deliveryTabTitles.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return deliveryTabTitles[position]
            }
        }

        // 设置监听程序
        setupDeliveryTabListeners()

        // 设置TabLayout
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(viewPager)

        // 设置ViewPager缓存数
        viewPager.offscreenPageLimit = 1
        // Page 1 was selected inside setupDeliveryTabListeners; moving back to 0 here, after the
        // TabLayout is bound, fires the tab listeners for both tabs.
        viewPager.currentItem = 0

    }

    /**
     * 设置配送模块TabLayout 监听程序
     */
    private fun setupDeliveryTabListeners() {
        // 设置TabLayout的Tab监听程序
        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Builds the custom tab view on first use. The selected tab gets orange text and a
            // visible underline, and only tab 0 sets its side label and background here.
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.tab_title_bottom_layout)
                }

                tab.customView?.run {
                    val title: TextView = findViewById(R.id.tab_title_tv)
                    title.text = deliveryTabTitles[tab.position]
                    title.textSize = 14f
                    title.setTextColor(Color.parseColor("#FFFF7600"))
                    val underLine: View = findViewById(R.id.under_line_view)
                    underLine.visibility = View.VISIBLE
                    //根据不同pager显示不同按钮
                    if (tab.position == 0) {
                        val text = findViewById<TextView>(R.id.tab_btn)
                        text.text = "文件"
                        text.setBackgroundResource(R.drawable.home_file_bg)
                    }
                }
            }

            // Unselected tabs get gray text and a hidden underline; tab 1's side label and
            // background are set only in this callback.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.tab_title_bottom_layout)
                }

                tab.customView?.run {
                    val title = findViewById<TextView>(R.id.tab_title_tv)
                    title.text = deliveryTabTitles[tab.position]
                    title.textSize = 14f
                    title.setTextColor(Color.parseColor("#ff333333"))
                    val underLine = findViewById<View>(R.id.under_line_view)
                    underLine.visibility = View.INVISIBLE
                    if (tab.position == 1) {
                        val text = findViewById<TextView>(R.id.tab_btn)
                        text.text = "快递"
                        text.setBackgroundResource(R.drawable.home_express_bg)
                    }
                }

            }

            // Tapping the current delivery tab again does nothing.
            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // 设置ViewPager的监听程序
        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Keeps the tab indicator in step with the page while the user swipes.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                requireView().findViewById<TabLayout>(R.id.tabLayout).setScrollPosition(position, positionOffset, true, true)
            }

            override fun onPageSelected(position: Int) {
                // Selecting the tab for the new page triggers the tab listeners above.
                requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.select()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        // Selects page 1 before initDeliveryTabs binds the TabLayout; initDeliveryTabs later
        // returns to page 0.
        requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(1)

    }

    val singleTabTitles: List<String> = listOf("帮我买", "帮我排队", "万能帮帮")
    val singleFragments: MutableList<Fragment> = mutableListOf()

    /**
     * Same pattern as initDeliveryTabs with three pages, one PublishOrderChildPaiFragment each,
     * built with arguments 3, 4 and 5.
     */
    private fun initSingleTabs() {

        singleFragments.clear()
        singleFragments.add(PublishOrderChildPaiFragment.newInstance(3))
        singleFragments.add(PublishOrderChildPaiFragment.newInstance(4))
        singleFragments.add(PublishOrderChildPaiFragment.newInstance(5))

        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager2)
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return singleFragments[position]
            }

            override fun getCount(): Int {
                return singleTabTitles.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return singleTabTitles[position]
            }
        }

        // 设置监听程序
        setupSingleTabListeners()
        // 设置TabLayout
        requireView().findViewById<TabLayout>(R.id.singleTabLayout).setupWithViewPager(viewPager)

        // 设置ViewPager缓存数
        viewPager.offscreenPageLimit = 1

        // Selecting 1, then 2, then 0 runs the tab listeners for every tab, so all three get their
        // custom views, and the pager ends on page 0.
        viewPager.currentItem = 1
        viewPager.currentItem = 2
        viewPager.currentItem = 0

    }

    private fun setupSingleTabListeners() {
        // 设置TabLayout的Tab监听程序
        requireView().findViewById<TabLayout>(R.id.singleTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Tab can be null in this signature, so every access is null-checked.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null && tab.customView == null) {
                    tab.setCustomView(R.layout.single_tab_bottom_layout)
                }

                // The styling here is the same as in onTabUnselected: gray title and hidden
                // underline in both states. Tab 0 shows its button, tab 1 hides it but keeps its
                // space, and tab 2 removes it from the layout.
                tab?.customView?.run {
                    val title: TextView = findViewById(R.id.tab_title_tv)
                    title.text = singleTabTitles[tab.position]
                    title.textSize = 14f
                    title.setTextColor(Color.parseColor("#FF333333"))
                    val underLine: View = findViewById(R.id.under_line_view)
                    underLine.visibility = View.INVISIBLE

                    //根据不同pager显示不同按钮
                    if (tab.position == 0) {
                        val button = findViewById<TextView>(R.id.tab_btn)
                        button.visibility = View.VISIBLE
                        button.text = "美食"
                    }
                    //根据不同pager显示不同按钮
                    if (tab.position == 1) {
                        val button = findViewById<TextView>(R.id.tab_btn)
                        button.visibility = View.INVISIBLE
                    }
                    //根据不同pager显示不同按钮
                    if (tab.position == 2) {
                        val button = findViewById<TextView>(R.id.tab_btn)
                        button.visibility = View.GONE
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab != null && tab.customView == null) {
                    tab.setCustomView(R.layout.single_tab_bottom_layout)
                }

                tab?.customView?.run {
                    val title = findViewById<TextView>(R.id.tab_title_tv)
                    title.text = singleTabTitles[tab.position]
                    title.textSize = 14f
                    title.setTextColor(Color.parseColor("#FF333333"))
                    val underLine = findViewById<View>(R.id.under_line_view)
                    underLine.visibility = View.INVISIBLE
                    //根据不同pager显示不同按钮
                    if (tab.position == 0) {
                        val button = findViewById<TextView>(R.id.tab_btn)
                        button.visibility = View.VISIBLE
                        button.text = "美食"
                    }
                    //根据不同pager显示不同按钮
                    if (tab.position == 1) {
                        val button = findViewById<TextView>(R.id.tab_btn)
                        button.visibility = View.INVISIBLE
                    }
                    //根据不同pager显示不同按钮
                    if (tab.position == 2) {
                        val button = findViewById<TextView>(R.id.tab_btn)
                        button.visibility = View.GONE
                    }
                }
            }

            // Tapping the already selected tab opens the matching full page: position 0, 1 or 2
            // maps to BangBuy, BangPai or BangWan.
            override fun onTabReselected(tab: TabLayout.Tab) {
                when (tab.position) {
                    0 -> startActivity(Intent(activity, BangBuyActivity::class.java))
                    1 -> startActivity(Intent(activity, BangPaiActivity::class.java))
                    2 -> startActivity(Intent(activity, BangWanActivity::class.java))
                }
            }
        })

        // 设置ViewPager的监听程序
        requireView().findViewById<ViewPager>(R.id.viewPager2).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                requireView().findViewById<TabLayout>(R.id.singleTabLayout).setScrollPosition(position, positionOffset, true, true)
            }

            // Selecting the tab for the new page runs the tab callbacks above.
            override fun onPageSelected(position: Int) {
                requireView().findViewById<TabLayout>(R.id.singleTabLayout).getTabAt(position)?.select()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

    }

    /**
     * Runs after EasyPermissions grants request 1000, and also directly from locateUser. The
     * manager and request are created once; the request asks for administrative-area detail.
     * Updates go to this fragment on the main looper.
     */
    @AfterPermissionGranted(1000)
    private fun startLocation() {
        if (locationManager == null) {
            locationManager = TencentLocationManager.getInstance(mContext)
        }
        if (locationRequest == null) {
            locationRequest = TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
        }
        locationManager?.requestLocationUpdates(locationRequest, this, Looper.getMainLooper())
    }

    /**
     * Waits for the app's location result; a null result shows a toast, otherwise ShopHomeActivity
     * opens with the location as the bean extra.
     */
    @AfterPermissionGranted(2000)
    private fun startToShop() {
        App.instance.mLocationResult {
            if (it == null) {
                showToast("未获取到位置信息")
                return@mLocationResult
            }
            val intent = Intent(activity, ShopHomeActivity::class.java)
            intent.putExtra("bean", it)
            startActivity(intent)
        }
    }

    /**
     * Triggered by request 3000 from showPendingDialogs. The stored store id is cleared only after
     * the detail page starts, so a null location leaves the id in place and the jump is tried
     * again on the next resume.
     */
    @AfterPermissionGranted(3000)
    private fun jumpToStroeDetail() {
        App.instance.mLocationResult {
            if (it == null) {
                showToast("未获取到位置信息")
                return@mLocationResult
            }
            val intent = Intent(activity, ShopDetailActivity::class.java)
            intent.putExtra("id", AppUtils2.getStoreId())
            intent.putExtra("bean", it)
            startActivity(intent)
            AppUtils2.setStoreId("")
        }
    }

    /**
     * Rebuilt in full on each rider-list result.
     */
    private val riderMarkers: MutableList<Marker> = mutableListOf()

    /**
     * Pins the center marker, turns on center following and animates the camera; the rest happens
     * in onCameraChangeFinished once the animation ends. cityName is not read here.
     */
    private fun moveToLocation(latLng: LatLng, cityName: String) {
        addCenterMarker()

        //开始跟随地图中心点，相机移动结束后更新位置
        followingCenter = true
        tencentMap.animateCamera(CameraUpdateFactory.newLatLng(latLng))
    }

    //首页中心点的 infoWindow 视图
    private var infoWindowView: View? = null
    private var infoWindowTipTv: TextView? = null
    private var timeTv: TextView? = null
    private var timeLayout: LinearLayout? = null
    private var countTv: TextView? = null
    private var countLayout: LinearLayout? = null

    /**
     * Starts true so the first finished camera move is treated differently; in this class it is
     * set to false only in onCameraChangeFinished.
     */
    var cameraIdle: Boolean = true

    /**
     * Off until the first moveToLocation; while off, camera moves don't update the marker or
     * latLngLiveData.
     */
    private var followingCenter: Boolean = false

    private var centerMarker: Marker? = null

    /**
     * Creates the marker once, then fixes it to the screen point of the current camera target so
     * it stays put on screen while the map pans.
     */
    private fun addCenterMarker() {
        if (centerMarker == null) {
            centerMarker = tencentMap.addMarker(
                    MarkerOptions().viewInfoWindow(true).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_hidden_icon)).zIndex(100f))

            val center = tencentMap.cameraPosition.target
            val start = tencentMap.projection.toScreenLocation(center)
            centerMarker!!.setFixingPointEnable(true)
            centerMarker!!.setFixingPoint(start.x, start.y)
        }
    }

    /**
     * Bounces the center marker 25 dp upward and back over 600 ms. The point is worked out on
     * screen and then converted back to map coordinates.
     */
    private fun animateCenterMarker() {
        centerMarker?.run {
            val current = position
            val point: Point = tencentMap.projection.toScreenLocation(current)

            // 将点向上移动 25dp
            point.y = point.y - SizeUtils.dp2px(25f)
            // 在反解回地图上的点
            val jump: LatLng = tencentMap.projection.fromScreenLocation(point)
            val jumpAnimation = TranslateAnimation(jump)
            // 先升后落
            jumpAnimation.setInterpolator(Interpolator { input ->
                if (input <= 0.5f) input * 2f else (1f - input) * 2f
            })
            jumpAnimation.setDuration(600L)

            setAnimation(jumpAnimation)
            startAnimation()
        } ?: LogUtils.d("ama", "screenMarker is null")
    }

    /**
     * A null bean changes nothing. An empty rider list shows only the tip text; otherwise the time
     * in minutes and the rider count are shown and the tip is hidden.
     */
    private fun updateRiderInfo(bean: RiderListBean?) {
        bean?.let {
            if (it.getRiderList.isEmpty()) {
                timeLayout?.hide()
                countLayout?.hide()
                infoWindowTipTv?.show()
            } else {
                infoWindowTipTv?.hide()
                timeTv?.text = "${it.time}分钟"
                countTv?.text = it.riderCount.toString()
                timeLayout?.show()
                countLayout?.show()
            }
        }
    }

    /**
     * Reverse-geocodes with POIs included. On success it writes the area info and city into the
     * view model, stores the location with the first POI title as address ("" if there are none),
     * and posts that address as "updateLoc". Failures are only logged.
     */
    private fun geoCoder(latLng: LatLng) {
        val search = TencentSearch(mContext)
        val param = Geo2AddressParam(latLng)
        param.getPoi(true)
        search.geo2address(param, object : HttpResponseListener<BaseObject> {
            override fun onSuccess(i: Int, `object`: BaseObject?) {
                if (`object` == null) {
                    return
                }
                // Casts the generic response to the geocode result type.
                val result = `object` as Geo2AddressResultObject
                mainViewModel.adLiveData.value = result.result.ad_info
                mainViewModel.textLiveData.value = result.result.ad_info.city
                Log.d("maptrace","MainFragment reGeocoder =  "+result.result.ad_info.city)
                val address: String = if (result.result.pois.isEmpty()) "" else result.result.pois.first().title
                val city = result.result.ad_info.city
                AppUtils2.setLocation(LocalLocationBean(latLng, city, address))
                LiveEventBus.get<Any>("updateLoc").post(address)
            }

            override fun onFailure(i: Int, s: String, throwable: Throwable?) {
                Log.e("test", "error code:" + i + ", msg:" + s)

            }
        })
    }

    /**
     * Handles a single fix: updates are removed after the first callback either way. On failure it
     * falls back to the default location only when no position has been published yet, so an
     * earlier position is kept.
     */
    override fun onLocationChanged(p0: TencentLocation, p1: Int, p2: String?) {
        LogUtils.d("location", p0.toString())
        Log.e("maptrace","MainFragment onLocationChanged position =  ${p0.city}")
        if (p1 == TencentLocation.ERROR_OK) {
            val latLng = LatLng(p0.latitude, p0.longitude)
            moveToLocation(latLng, p0.city ?: "")
        } else if (mainViewModel.latLngLiveData.value == null) {
            //定位失败且尚无位置时，移动到默认位置
            moveToLocation(MainViewModel.defaultLatLng(), MainViewModel.defaultCity())
        }
        locationManager?.removeUpdates(this)
        locationManager?.disableForegroundLocation(true)
    }

    /**
     * Acts only on result code 400 for request 200; a result without a lat extra is ignored. The
     * returned name fills the bean's city slot and missing strings become "".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 400) {
            if (requestCode == 200) {
                val lat = data?.getParcelableExtra<LatLng>("lat")
                val name = data?.getStringExtra("name")
                val address = data?.getStringExtra("address")
                if (lat != null) {
                    AppUtils2.setLocation(LocalLocationBean(lat, name ?: "", address ?: ""))
                    moveToLocation(lat, name ?: "")
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The marquee flips only while the fragment is started, stopping in onStop.
        requireView().findViewById<CustomMarqueeView>(R.id.customMarqueeView).startFlipping()
    }

    override fun onResume() {
        super.onResume()
        // User info and the activity banner are refreshed on every resume; user info only for
        // logged-in users.
        if (AppUtils2.isLoggedIn()) mainViewModel.requestUserInfo()
        //活动广告
        mainViewModel.requestActivities()
        showPendingDialogs()
    }

    /**
     * After a 2 s delay, handles a stored store or goods jump. The goods id is cleared before
     * launching so it opens once; the store id is cleared later in jumpToStroeDetail. Both require
     * login.
     */
    private fun showPendingDialogs() {
        Handler().postDelayed({
            //处理待跳转的店铺和商品
            val storeId = AppUtils2.getStoreId()
            val goodsId = AppUtils2.getGoodsId()
            if (!storeId.isNullOrEmpty() && AppUtils2.requireLogin(mContext)) {
                requestPermission(3000, locationPermissions)
            }
            if (!goodsId.isNullOrEmpty() && AppUtils2.requireLogin(mContext)) {
                AppUtils2.setGoodsId("")
                GoodsDetailNewActivity.launch(mContext, goodsId)
            }
        }, 2000L)
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<CustomMarqueeView>(R.id.customMarqueeView).stopFlipping()
    }

    /**
     * Stops location updates, cancels a running APK download, and ends both timers and the circle.
     */
    override fun onDestroy() {
        super.onDestroy()
        locationManager?.removeUpdates(this)
        locationManager?.disableForegroundLocation(true)
        appUpdater?.run {
            if (isDownloading) cancel()
        }

        countdownTimer?.dispose()
        radiusTimer?.dispose()
        circle?.remove()
    }

    /**
     * Kept so onDestroy can cancel a download in progress.
     */
    private var appUpdater: DownloadManager? = null

    /**
     * Downloads the APK described by the version data; enforce equal to 1 makes the upgrade
     * forced.
     */
    private fun startUpdate(bean: Versiondata) {
        Log.e("updateversiondata", "startUpdate")

        //配置更新参数
        val config = UpdateConfiguration()
                .setEnableLog(true)
                .setJumpInstallPage(true)
                .setDialogButtonTextColor(-1)
                .setShowNotification(true)
                .setShowBgdToast(false)
                .setForcedUpgrade(bean.enforce == 1)
        // The version code passed is the current app's code plus one; parseInt throws if
        // PhoneUtils returns a non-numeric value.
        appUpdater = DownloadManager.getInstance(mContext)
        appUpdater!!.setApkName("paotuiyu.apk").setApkUrl(bean.downloadurl)
                .setSmallIcon(R.drawable.logo).setShowNewerToast(true)
                .setConfiguration(config).setApkVersionCode(Integer.parseInt(PhoneUtils.getAppVersionCode()) + 1).setApkVersionName(bean.newversion).setApkSize(bean.packagesize).setApkDescription(bean.upgradetext).download()
    }

    /** 首页定位：已有权限时开始定位，否则延时移动到默认位置 */
    private fun locateUser() {
        // With permissions already granted, location starts at once; otherwise the map moves to
        // the default location after 200 ms, skipped if the default is null.
        if (EasyPermissions.hasPermissions(mContext, *locationPermissions.toTypedArray())) {
            startLocation()
        } else {
            requireView().findViewById<ImageView>(R.id.locationIv).postDelayed({
                val latLng = MainViewModel.defaultLatLng()
                if (latLng != null) {
                    moveToLocation(latLng, MainViewModel.defaultCity())
                }
            }, 200L)
        }
    }

    /**
     * Created with the fragment and internal, so code elsewhere in the module can use it.
     */
    internal val couponDialog = CouponDialog()

    /**
     * Location status changes are ignored; only onLocationChanged acts.
     */
    override fun onStatusUpdate(p0: String?, p1: Int, p2: String?) {
        // empty
    }

    override fun getLayoutId(): Int {
        return R.layout.include_home_main_new
    }
}
