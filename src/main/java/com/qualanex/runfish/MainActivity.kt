/*
 * Runs the home screen: a map with a screen-fixed centre marker and nearby rider markers, a bottom
 * sheet with an activity banner and five order-publishing tabs, and a drawer with the user's
 * profile and menu links. Location flows in one direction: a location fix, a city picked in
 * ChoseCityActivity, or the default city reaches showCity, which animates the camera. When the
 * camera stops, onCameraChangeFinished writes the target into latLngLiveData, and the observer in
 * observeData reverse-geocodes it and requests riders. The rider result replaces the markers and
 * fills the shared info window. Permission request codes 1000, 2000 and 3000 match the
 * @AfterPermissionGranted values on startLocation, startToShop and jumpToStroeDetail.
 */
package com.qualanex.runfish

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.view.animation.Interpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.base.BaseMapActivity
import com.qualanex.runfish.base.common.ui.ArticleActivity
import com.qualanex.runfish.bean.ActivityBean
import com.qualanex.runfish.bean.LocalLocationBean
import com.qualanex.runfish.bean.RiderListBean
import com.qualanex.runfish.bean.Versiondata
import com.qualanex.runfish.home.ui.ApplyMerchantsActivity
import com.qualanex.runfish.home.ui.ChoseCityActivity
import com.qualanex.runfish.home.ui.HomeMessageActivity
import com.qualanex.runfish.home.ui.MyWalletActivity
import com.qualanex.runfish.home.ui.SettingActivity
import com.qualanex.runfish.home.ui.TopupActivity
import com.qualanex.runfish.home.ui.UserPosterActivity
import com.qualanex.runfish.home.vm.VMApplyMerchants
import com.qualanex.runfish.mine.ui.MineActivity
import com.qualanex.runfish.order.ui.OrderMangerActivity
import com.qualanex.runfish.publishorder.ui.ActivityDetailActivity
import com.qualanex.runfish.publishorder.ui.CouponActivity
import com.qualanex.runfish.publishorder.ui.frag.PublishOrderChildPaiFragment
import com.qualanex.runfish.publishorder.ui.frag.PublishOrderChildSongFragment
import com.qualanex.runfish.shop.ShopDetailActivity
import com.qualanex.runfish.shop.ShopHomeActivity
import com.qualanex.runfish.system.ContactActivity
import com.qualanex.runfish.system.InviteActivity
import com.qualanex.runfish.widget.CustomMarqueeView
import com.qualanex.runfish.widget.dialog.CouponDialog
import com.qualanex.runfish.widget.dialog.TaskCallback
import com.qualanex.runfish.widget.dialog.TipDialogCustom
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.solrebex.toolslibrary.utils.ClickUtils
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.PhoneUtils
import com.solrebex.toolslibrary.utils.showToast
import com.solrebex.toolslibrary.utils.extensions.toPx
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.utils.extensions.hide
import com.solrebex.toolslibrary.utils.extensions.loadImage
import com.solrebex.toolslibrary.utils.extensions.loadCircleAvatar
import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.manager.DownloadManager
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
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.TranslateAnimation
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import kotlin.math.sqrt

class MainActivity : BaseMapActivity() {

    /**
     * Activity-scoped view model whose LiveData fields drive the map, drawer, banner, coupon
     * dialog and app update, all wired in observeData.
     */
    val mainViewModel: MainViewModel by viewModels()

    companion object{
        // Holds both coarse and fine location. It is spread into an array for hasPermissions and
        // passed to requestPermission with codes 1000, 2000 and 3000.
        val locationPermissions = listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Supplies the merchant store status, which is requested from llApplyMerchants and
     * shopInCardView and handled in the storeStatusLiveData observer.
     */
    private val applyMerchantsViewModel:VMApplyMerchants by viewModels()

    /**
     * Inflated once on the first getInfoWindow call and returned on every later call. Until then
     * the five view fields below stay null, so the safe calls in updateRiderInfo do nothing.
     */
    private var infoWindowView: View?=null

    /** marker信息窗口的控件 */
    private var tipTv: TextView?=null
    private var timeTv: TextView?=null
    private var timeLl: LinearLayout?=null
    private var countTv: TextView?=null
    private var countLl: LinearLayout?=null

    /** 地图上的骑手标注 */
    private val markers = mutableListOf<Marker>()
    /**
     * Created once by addCenterMark and pinned to the screen centre. It stays null until showCity
     * first runs, so the camera listener and the rider observer skip it before then.
     */
    private var centerMarker:Marker?=null

    /** 初始位置是否已定位 */
    private var cameraMoved:Boolean = false

    /** tabs */
    private val tabTitles = listOf("帮我送","帮我取" ,"帮我买" ,"帮我排队" ,"万能帮帮")
    /**
     * Returns the same five titles that the pager uses for its page count and page titles.
     */
    fun getTabTitles(): List<String> {
        return tabTitles
    }

    /** tabs and fragments */
    private val fragments = mutableListOf<Fragment>()
    /**
     * Exposes the list that initTabs clears and refills, typed as a read-only List.
     */
    fun getFragments(): List<Fragment> {
        return fragments
    }

    /** 轮播图和bottomSheet **/
    private lateinit var bottomSheetBehavior:BottomSheetBehavior<View>
    /**
     * Backing list passed to activityAdapter. The activityLiveData observer changes it in place,
     * so the adapter sees the new items without being rebuilt.
     */
    private val activities = mutableListOf<ActivityBean>()

    /** 店铺详情id */
    private var storeId: String = ""
    /**
     * Empty unless the launching intent carried store_id; jumpToStroeDetail reads it.
     */
    fun getStoreId()=storeId

    /**
     * Assigned in initActivityList. It must be assigned before activityLiveData delivers, because
     * that observer calls notifyDataSetChanged on it.
     */
    private lateinit var activityAdapter:RecyclerAdapter<ActivityBean>

    /**
     * One dialog instance is reused for every couponLiveData delivery; setData replaces its
     * content and callback before each show.
     */
    private val couponDialog = CouponDialog()

    /**
     * Connects each LiveData to the views, to the map markers and to the follow-up requests.
     */
    override fun observeData() {
        // Each new point triggers a reverse geocode, which updates the city label and the stored
        // location, and a rider request around that same point.
        mainViewModel.latLngLiveData.observeInActivity(this) {
            reverseGeocode(it)
            mainViewModel.requestRiders(it)
        }

        // Receives the ad_info posted by reverseGeocode, so the city label follows the geocoded
        // camera position.
        mainViewModel.adLiveData.observeInActivity(this) {
            findViewById<TextView>(R.id.cityNameTv).text = it.city
        }

        // Old markers are removed and the list is cleared first, so markers never pile up across
        // requests. Each rider then gets one marker with its info window disabled, and the centre
        // marker's info window, hidden while the camera moved, is shown again.
        mainViewModel.riderListLiveData.observeResult {
            // 移除地图上的所有骑手
            markers.forEach { marker ->
                marker.remove()
            }
            markers.clear()
            updateRiderInfo(it.data)

            // 在地图上添加骑手标注
            it.data?.getRiderList?.forEach { bean ->
                val marker = tencentMap.addMarker(MarkerOptions()
                    .infoWindowEnable(false)
                    .position(LatLng(bean.lat.toDouble(), bean.lng.toDouble()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_home_rider_marker)))
                markers.add(marker)
            }

            // 展示中心marker的info窗口
            centerMarker?.showInfoWindow()
        }

        // Fills the drawer header. An is_merchant value of 0 shows the normal badge, and any other
        // value shows the merchant badge.
        mainViewModel.userInfoLiveData.observeResult {
            it.data?.let { userinfo ->
                findViewById<TextView>(R.id.tvNickname).text = userinfo.nickname.toString()
                findViewById<TextView>(R.id.tvID).text = "ID: ${userinfo.id}"
                findViewById<ImageView>(R.id.ivAvatar).loadCircleAvatar(userinfo.avatar)
                findViewById<TextView>(R.id.tvBalance).text = userinfo.money
                if (userinfo.is_merchant == 0) {
                    findViewById<ImageView>(R.id.ivVip).setImageResource(R.drawable.ic_user_normal)
                } else {
                    findViewById<ImageView>(R.id.ivVip).setImageResource(R.drawable.ic_user_merchants)

                }
            }
        }

        // Codes 0 and 3 open the application screen (3 also shows a rejection toast), codes 1 and
        // 2 only show a toast, and any other code does nothing.
        applyMerchantsViewModel.storeStatusLiveData.observeResult {
            it.data?.let { data ->
                when(data.code){
                    //未申请
                    0->{
                        startActivity(Intent(this,ApplyMerchantsActivity::class.java))
                    }
                    //审核中
                    1->
                        showToast("审核中,请稍后")

                    //审核通过
                    2->{
                        showToast("店铺申请已通过审核")
                    }
                    //拒绝
                    3->{
                        showToast("您的申请被驳回")
                        startActivity(Intent(this,ApplyMerchantsActivity::class.java))

                    }
                }
            }
        }

        // An update starts only when versiondata is present and is_have equals 1.
        mainViewModel.versionLiveData.observeResult {
            val versiondata = it.data?.versiondata
            if (versiondata != null && versiondata.is_have == 1) {
                startAppUpdate(versiondata)
            }
        }

        // Shows the coupon dialog for each delivered coupon. receiveCoupon is called only when the
        // dialog reports completion through TaskCallback.
        mainViewModel.couponLiveData.observeResult {
            it.data?.run {
                couponDialog.setData(this, object : TaskCallback {
                    override fun onComplete() {
                        //领取优惠卷
                        mainViewModel.receiveCoupon(id)
                    }
                })
                couponDialog.show(
                    supportFragmentManager,
                    couponDialog.javaClass.name
                )
            }
        }
        mainViewModel.receiveCouponLiveData.observeResult {
            showToast("领取成功")
        }
        // Replaces the banner items, and null data leaves the list empty. An empty list hides the
        // banner and gives the sheet a 254 dp peek height; for example, three activities show the
        // banner with a 314 dp peek.
        mainViewModel.activityLiveData.observeResult {
            activities.clear()
            val data = it.data
            if (data != null) {
                activities.addAll(data)
            }
            activityAdapter.notifyDataSetChanged()
            findViewById<Banner>(R.id.banner).visibility = if (activities.isEmpty()) View.GONE else View.VISIBLE
            bottomSheetBehavior.peekHeight = (if (activities.isEmpty()) 254 else 314).toPx()
        }
    }

    /**
     * Runs setup in a fixed order. initClickListeners must come before any activity data arrives,
     * because it assigns bottomSheetBehavior, which the activityLiveData observer uses. The first
     * rider request uses the default point, before any location is known.
     */
    override fun initMap(bundle: Bundle?) {
        super.initMap(bundle)
        // A non-empty store_id triggers the direct jump to the store detail at the end of this
        // method.
        storeId = intent.getStringExtra("store_id") ?: ""
        //展示隐私政策
        showPrivacyDialog()

        // The poster is requested on every initMap, whatever the login state; llInvite depends on
        // this result.
        mainViewModel.requestPoster()

        // User info and the version check are requested here only for logged-in users; onResume
        // also refreshes the user info.
        if(AppUtils2.isLoggedIn()){
            mainViewModel.requestUserInfo()
            mainViewModel.requestVersion()
        }

        initActivityList()

        // The drawer opens only when requireLogin returns true.
        findViewById<ImageView>(R.id.ivHomeMine).setOnClickListener {
            if(AppUtils2.requireLogin(this))
                 findViewById<DrawerLayout>(R.id.dlMenu).openDrawer(GravityCompat.START)
        }
        findViewById<ImageView>(R.id.ivHomeMsg).setOnClickListener {
            if(AppUtils2.requireLogin(this))
                startActivity(Intent(this, HomeMessageActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.llCity).setOnClickListener {
            // Request code 200 is matched in onActivityResult together with result code 400.
            startActivityForResult(Intent(this, ChoseCityActivity::class.java), 200)
        }
        initClickListeners()
        initTabs()
        // Draws riders around the default point before any location fix. centerMarker is still
        // null then, so no info window is shown.
        mainViewModel.requestRiders(MainViewModel.defaultLatLng())
        mainViewModel.requestNearbyMsgs()

        findViewById<ImageView>(R.id.locationIv).setOnClickListener {
            // Asks for the location permissions with code 1000, so startLocation runs once they
            // are granted.
            requestPermission(1000, locationPermissions)
        }

        // Hides the centre info window while the camera moves. When movement ends, it publishes
        // the new target, but only after showCity has set cameraMoved, so camera changes before
        // the first showCity are ignored.
        tencentMap.setOnCameraChangeListener(object : TencentMap.OnCameraChangeListener {
            override fun onCameraChange(p0: CameraPosition) {
                centerMarker?.hideInfoWindow()
            }

            override fun onCameraChangeFinished(cameraPosition: CameraPosition) {
                if (!cameraMoved) {
                    return
                }
                // The marker's position is synced to the camera target before the hop, because
                // moveCenterMarker computes its offset from that position.
                val marker = centerMarker
                if (marker != null) {
                    marker.position = cameraPosition.target
                    moveCenterMarker()
                }

                // Writing the target here fires the observer in observeData. That observer
                // reverse-geocodes the point and passes it to mainViewModel.updateLocation, so
                // every finished pan or drag re-resolves the address.
                mainViewModel.latLngLiveData.value = cameraPosition.target
            }
        })
        // Supplies the same view for every marker that shows an info window. Rider markers disable
        // theirs, so in practice this serves the centre marker.
        tencentMap.setInfoWindowAdapter(object : TencentMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: Marker): View? {
                return if (infoWindowView == null) {
                    // On first inflation the view fields are filled, then the latest rider result
                    // is replayed so the window does not start empty.
                    infoWindowView = View.inflate(this@MainActivity, R.layout.map_info_home, null)
                    tipTv = infoWindowView?.findViewById(R.id.infoWindowTipTv)
                    timeTv = infoWindowView?.findViewById(R.id.timeTv)
                    timeLl = infoWindowView?.findViewById(R.id.timeLl)
                    countTv = infoWindowView?.findViewById(R.id.countTv)
                    countLl = infoWindowView?.findViewById(R.id.countLl)

                    val value = mainViewModel.riderListLiveData.value
                    updateRiderInfo(
                        value?.data
                    )
                    infoWindowView
                } else {
                    infoWindowView
                }
            }

            // Returning null leaves the whole window to getInfoWindow.
            override fun getInfoContents(p0: Marker?): View? {
                return null
            }

        })
        // This check also runs again from the privacy dialog's positive action.
        requestLocationPermission()
        //直接从外面进入店铺详情
        if (storeId.isNotEmpty() && AppUtils2.requireLogin(this)) {
            requestPermission(3000, locationPermissions)
        }
    }


    /**
     * 已有定位权限时开始定位,否则展示默认城市
     */
    private fun requestLocationPermission() {
        // With every location permission granted, locating starts at once.
        // Otherwise the default city is shown after 200 ms, and no permission prompt is raised
        // here.
        if (EasyPermissions.hasPermissions(this, *locationPermissions.toTypedArray())) {
            startLocation()
        } else {
            // The delay is posted on locationIv's handler.
            findViewById<ImageView>(R.id.locationIv).postDelayed({
                showCity(MainViewModel.defaultLatLng(), MainViewModel.defaultCity)
            }, 200)
        }
    }

    /**
     * Builds the banner adapter over the shared activities list, its click handling and the page
     * indicator.
     */
    private fun initActivityList() {
        // The adapter shares the activities list object, and observeData mutates that list
        // before calling notifyDataSetChanged.
        activityAdapter = object : RecyclerAdapter<ActivityBean>(activities) {
            override fun RecyclerViewHolder.bindData(item: ActivityBean, position: Int) {
                // The lazy delegates resolve on their first use in the next lines, so every bind
                // still looks up both views.
                val imageView by lazy { itemView.findViewById<ImageView>(R.id.activityImg) }
                val leftTv by lazy { itemView.findViewById<TextView>(R.id.activityNumTv) }
                imageView.loadImage(item.activity_img, R.drawable.default_image, 5)
                leftTv.text = "剩余\n${item.num}份"
            }

            // All items use one layout, whatever the view type.
            override fun getLayoutIdByType(viewType:Int):Int{
                return R.layout.activity_list_item
            }

        }

        // Opens ActivityDetailActivity with Type 4 and with the clicked activity's address, goods
        // type and id; the id is passed as a String.
        activityAdapter.setListener {
            onItemClick { activityBean, _, _ ->
                startActivity(Intent(this@MainActivity, ActivityDetailActivity::class.java).apply {
                    putExtra("Type", 4)
                    putExtra("PosStart", activityBean.useraddress)
                    putExtra("Task", activityBean.goodstype)
                    putExtra("isActivity", activityBean.id.toString())
                })
            }
        }

        // Places the indicator at the banner's bottom-end corner, with 8 dp and 16 dp margins
        // converted to pixels.
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.ALIGN_PARENT_END)
        params.bottomMargin = 8.0f.toPx()
        params.rightMargin = 16.0f.toPx()
        val indicatorView = IndicatorView(this)
            .setIndicatorColor(resources.getColor(R.color.backColor))
            .setIndicatorSelectorColor(Color.WHITE)
            .setParams(params)
        // The indicator is set before the adapter; both calls chain on the returned Banner.
        findViewById<Banner>(R.id.banner).setIndicator(indicatorView).setAdapter(activityAdapter)

    }

    /**
     * Wires the drawer entries, the order-status shortcuts and the three home cards. It also
     * creates bottomSheetBehavior and starts the sheet expanded.
     */
    private fun initClickListeners() {
        findViewById<RelativeLayout>(R.id.rlUserInfo).setOnClickListener {
            startActivity(Intent(this, MineActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.llHomeMsg).setOnClickListener {
            startActivity(Intent(this, HomeMessageActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.llHomeSetting).setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java))
        }
        // Requests the status without a login check; the storeStatusLiveData observer decides what
        // happens next.
        findViewById<LinearLayout>(R.id.llApplyMerchants).setOnClickListener {
            applyMerchantsViewModel.requestStoreStatus()
        }
        findViewById<LinearLayout>(R.id.llHomeWallet).setOnClickListener {
            startActivity(Intent(this, MyWalletActivity::class.java))
        }
        findViewById<TextView>(R.id.tvHomeTopup).setOnClickListener {
            startActivity(Intent(this, TopupActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.llUserGuide).setOnClickListener {
            startActivity(Intent(this, ArticleActivity::class.java).apply {
                putExtra("ArticleName", "user_guide")
            })
        }
        findViewById<LinearLayout>(R.id.llHelper).setOnClickListener {
            startActivity(Intent(this, InviteActivity::class.java))
        }
        // The four order shortcuts open the same screen with Status values 1 to 4.
        findViewById<LinearLayout>(R.id.llOrderPay).setOnClickListener {
            startActivity(Intent(this, OrderMangerActivity::class.java).apply {
                putExtra("Status", 1)
            })
        }
        findViewById<LinearLayout>(R.id.llOrderWait).setOnClickListener {
            startActivity(Intent(this, OrderMangerActivity::class.java).apply {
                putExtra("Status", 2)
            })
        }
        findViewById<LinearLayout>(R.id.llOrderDoing).setOnClickListener {
            startActivity(Intent(this, OrderMangerActivity::class.java).apply {
                putExtra("Status", 3)
            })
        }
        findViewById<LinearLayout>(R.id.llOrderDone).setOnClickListener {
            startActivity(Intent(this, OrderMangerActivity::class.java).apply {
                putExtra("Status", 4)
            })
        }
        findViewById<LinearLayout>(R.id.llHomeCoupon).setOnClickListener {
            startActivity(Intent(this, CouponActivity::class.java))
        }
        findViewById<LinearLayoutCompat>(R.id.llService).setOnClickListener {
            startActivity(Intent(this, ContactActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.llInvite).setOnClickListener {
            // Nothing happens until the poster request has delivered data. requestPoster is called
            // on every initMap.
            mainViewModel.posterLiveData.value?.data?.let {
                startActivity(Intent(this, UserPosterActivity::class.java).apply { putExtra("UserPoster",it) })
            }
        }

        // Routes the nearby-shops card through ClickUtils. After the login check, permission code
        // 2000 leads to startToShop.
        ClickUtils.setOnClickListener(object : ClickUtils.OnClickListener<View> {
            override fun onClick(view: View) {
                if(AppUtils2.requireLogin(this@MainActivity))
                    requestPermission(2000, locationPermissions)
            }
        }, findViewById<CardView>(R.id.nearlyCardView))
        findViewById<CardView>(R.id.helpInCardView).setOnClickListener {
            if(AppUtils2.requireLogin(this))
                startActivity(Intent(this, InviteActivity::class.java))
        }
        findViewById<CardView>(R.id.shopInCardView).setOnClickListener {
            if(AppUtils2.requireLogin(this))
                // Shares the same status flow as llApplyMerchants, but adds a login check first.
                applyMerchantsViewModel.requestStoreStatus()
        }

        // Must be assigned before the activityLiveData observer sets peekHeight on it.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.bottomSheet))
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Creates one fragment per title, in the same order as tabTitles. The first tab is created
     * with argument 2 and the second with 1, so the index and the argument differ.
     */
    private fun initTabs() {
        // init fragments , set tab items
        fragments.clear()
        fragments.add(PublishOrderChildSongFragment.newInstance(2))
        fragments.add(PublishOrderChildSongFragment.newInstance(1))
        fragments.add(PublishOrderChildPaiFragment.newInstance(3))
        fragments.add(PublishOrderChildPaiFragment.newInstance(4))
        fragments.add(PublishOrderChildPaiFragment.newInstance(5))

        // getItem indexes fragments, while getCount uses tabTitles.size. Both hold five entries,
        // so the two lists must change together.
        findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentPagerAdapter(
            supportFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return tabTitles[position]
            }
        }

        // A limit of 5 covers all four neighbours of any page, so no page is destroyed while
        // swiping.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 5

        // setupWithViewPager builds the tabs from the page titles, so the custom views can only be
        // set after it.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

        fragments.forEachIndexed { index, _ ->
            findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)?.setCustomView(R.layout.publish_order_item_tab_text_customview)
        }
    }

    /**
     * Runs directly when the permissions are already held, or after code 1000 is granted. The
     * manager and request are created once and reused; the admin-area level includes the city, and
     * callbacks arrive on the main looper.
     */
    @AfterPermissionGranted(1000)
    private fun startLocation() {
        if (locationManager == null) {
            locationManager = TencentLocationManager.getInstance(this)
        }
        if (locationRequest == null) {
            locationRequest = TencentLocationRequest.create()
                .setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
        }
        locationManager?.requestLocationUpdates(locationRequest, this, Looper.getMainLooper())
    }

    /**
     * Runs after code 2000 is granted. It gets the location from App.instance and passes it to
     * ShopHomeActivity, or shows a toast when the location is null.
     */
    @AfterPermissionGranted(2000)
    private fun startToShop() {
        App.instance.getLocation {
            if (it == null) {
                showToast("未获取到位置信息")
            } else {
                startActivity(
                    Intent(
                        this@MainActivity,
                        ShopHomeActivity::class.java
                    ).apply { putExtra("bean", it) })
            }
        }
    }

    /**
     * Runs after code 3000 is granted. It works like startToShop, but also passes the store_id
     * from the launching intent.
     */
    @AfterPermissionGranted(3000)
    private fun jumpToStroeDetail() {
        App.instance.getLocation {
            if (it == null) {
                showToast("未获取到位置信息")
            } else {
                startActivity(
                    Intent(
                        this@MainActivity,
                        ShopDetailActivity::class.java
                    ).apply {
                        putExtra("id", getStoreId())
                        putExtra("bean", it)
                    }
                )
            }
        }
    }

    /**
     * Makes sure the centre marker exists and enables the camera listener before animating. When
     * the animation finishes, onCameraChangeFinished publishes the point.
     */
    private fun showCity(latLng: LatLng, cityName: String) {
        addCenterMark()
        cameraMoved = true
        findViewById<TextView>(R.id.cityNameTv).text = cityName
        tencentMap.animateCamera(CameraUpdateFactory.newLatLng(latLng))
    }


    /**
     * Only the first call creates the marker. It is pinned at the screen point of the current
     * camera target, so it stays there while the map pans.
     */
    private fun addCenterMark() {
        LogUtils.d("sss", "addCenterMark")
        if (centerMarker == null) {
            centerMarker = tencentMap.addMarker(MarkerOptions()
                .viewInfoWindow(true)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_home_center_marker))
                .zIndex(100f))
            val cameraPosition = tencentMap.cameraPosition
            val screenCenter = tencentMap.projection.toScreenLocation(cameraPosition.target)
            centerMarker!!.setFixingPointEnable(true)

            centerMarker!!.setFixingPoint(screenCenter.x, screenCenter.y)
        }
    }

    /**
     * Maps progress to a rise and fall. For example, x=0 gives 0, x=0.25 gives 0.375, x=0.5 gives
     * 0.5, x=0.75 gives about 0.067 and x=1 gives 0, so the animation ends where it started.
     */
    private object SmoothInterpolator : Interpolator {
        override fun getInterpolation(x: Float): Float {
            return if (x <= 0.5) {
                val t = 0.5 - x
                (0.5f - 2 * t * t).toFloat()
            } else {
                (0.5f - sqrt((x - 0.5f).toDouble() * (1.5f - x))).toFloat()
            }
        }
    }

    /**
     * Projects the marker to the screen, moves that point 25 dp up, and converts it back to a
     * LatLng. A 600 ms translation toward it with SmoothInterpolator then makes the marker hop.
     */
    private fun moveCenterMarker() {
        if (centerMarker != null) {
            val mapView = tencentMap
            val oldPoint = mapView.projection.toScreenLocation(centerMarker!!.position)
            oldPoint.y = oldPoint.y - SizeUtils.dp2px(25.0f)
            val newPoint = tencentMap.projection.fromScreenLocation(oldPoint)
            val animation = TranslateAnimation(newPoint)
            animation.setInterpolator(SmoothInterpolator)
            animation.setDuration(600)
            centerMarker!!.setAnimation(animation)
            centerMarker!!.startAnimation()
        } else {
            LogUtils.d("ama", "screenMarker is null")
        }
    }

    /**
     * A null result changes nothing. An empty rider list shows only the tip text. Otherwise the
     * minutes and the rider count are shown; for example, time 5 and riderCount 3 display "5分钟"
     * and "3".
     */
    private fun updateRiderInfo(riderListFromServer: RiderListBean?) {
        when {
            riderListFromServer == null -> {
                return
            }
            riderListFromServer.getRiderList.isEmpty() -> {
                timeLl?.hide()
                countLl?.hide()
                tipTv?.show()
            }
            else -> {
                tipTv?.hide()
                timeTv?.text = "${riderListFromServer.time}分钟"
                countTv?.text = "${riderListFromServer.riderCount}"
                timeLl?.show()
                countLl?.show()
            }
        }
    }

    /**
     * Creates a new TencentSearch for each call. On failure it only logs, so the city label and
     * the stored location keep their previous values.
     */
    private fun reverseGeocode(location: LatLng) {
        // geolocation
        val search = TencentSearch(this)
        // 初始化请求参数对象
        val param = Geo2AddressParam(location)
        param.getPoi(true) // 允许返回poi数据
        // 请求逆地址位置解析
        search.geo2address(param, object : HttpResponseListener<BaseObject> {
            override fun onSuccess(i: Int, baseObject: BaseObject?) {
                baseObject ?: return
                // On success the city label is updated, and the first POI title, or an empty
                // string when there are none, is stored with the point and city.
                val result = baseObject as Geo2AddressResultObject
                // Posting ad_info updates cityNameTv through the ad_info observer in observeData.
                mainViewModel.adLiveData.value = result.result.ad_info
                val poi = if (result.result.pois.isEmpty()) "" else result.result.pois.first().title
                val city = result.result.ad_info.city
                val localLocationBean = LocalLocationBean(location, city, poi)
                AppUtils2.setLocation(localLocationBean)
            }

            override fun onFailure(i: Int, s: String, throwable: Throwable?) {
                Log.e("test", "error code:" + i + ", msg:" + s)
            }
        })
    }

    /**
     * A successful fix moves the map to the user. A failed fix falls back to the default city only
     * when no point has been published yet, so an earlier position is not replaced. Updates are
     * removed after every callback, which makes locating one-shot.
     */
    override fun onLocationChanged(
        postion: TencentLocation,
        i: Int,
        s: String?
    ) {
        LogUtils.d("location",postion.toString())
        if (i == TencentLocation.ERROR_OK) {
            val location = LatLng(postion.latitude, postion.longitude)
            showCity(location, postion.city.orEmpty())
        } else if (mainViewModel.latLngLiveData.value == null) {
            showCity(MainViewModel.defaultLatLng(), MainViewModel.defaultCity)
        }
        locationManager?.removeUpdates(this)
        locationManager?.disableForegroundLocation(true)
    }

    /**
     * Only result code 400 for request 200 is handled. The city label is set even without
     * coordinates, but the map moves and the location is stored only when a LatLng came back.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 400 && requestCode == 200) {
            val manualLatLng = data?.getParcelableExtra<LatLng>("lat")
            val endCityName = data?.getStringExtra("name")
            val address = data?.getStringExtra("address")
            findViewById<TextView>(R.id.cityNameTv).text = endCityName
            if (manualLatLng != null) {
                val localLocationBean =
                    LocalLocationBean(manualLatLng, endCityName ?: "", address ?: "")
                AppUtils2.setLocation(localLocationBean)
                showCity(manualLatLng, endCityName ?: "")
            }
        }
    }

    override fun getLayoutId(): Int  = R.layout.activity_main

    /**
     * Provider status updates are ignored.
     */
    override fun onStatusUpdate(provider: String?, status: Int, extras: String?) {
    }

    /**
     * The marquee flips only between onStart and onStop.
     */
    override fun onStart() {
        super.onStart()
        findViewById<CustomMarqueeView>(R.id.customMarqueeView).startFlipping()
    }

    /**
     * Runs on every return to this screen: user info is refreshed for logged-in users, and
     * activities are always re-requested.
     */
    override fun onResume() {
        super.onResume()
        if(AppUtils2.isLoggedIn())
            mainViewModel.requestUserInfo()
        mainViewModel.requestActivities()
    }

    override fun onStop() {
        super.onStop()
        findViewById<CustomMarqueeView>(R.id.customMarqueeView).stopFlipping()
    }

    /**
     * Stops location updates and cancels an app download that is still running.
     */
    override fun onDestroy() {
        super.onDestroy()
        locationManager?.removeUpdates(this)
        locationManager?.disableForegroundLocation(true)
        val manager = appUpdateManager
        if (manager != null && manager.isDownloading) {
            manager.cancel()
        }
    }

    /** 最新版本更新 */
    private var appUpdateManager: DownloadManager?=null

    /**
     * Upgrades are forced when enforce equals 1. The button text colour -1 is opaque white. The
     * version code passed is always one above the installed build, and the server's newversion is
     * used only as the version name.
     */
    private fun startAppUpdate(versiondata: Versiondata) {
        Log.e("updateversiondata","startUpdate")
        val config = UpdateConfiguration()
            .setEnableLog(true)
            .setJumpInstallPage(true)
            .setDialogButtonTextColor(-1)
            .setShowNotification(true)
            .setShowBgdToast(false)
            .setForcedUpgrade(versiondata.enforce == 1)
        appUpdateManager = DownloadManager.getInstance(this)
        appUpdateManager!!.setApkName("paotuiyu.apk").setApkUrl(versiondata.downloadurl)
            .setSmallIcon(R.drawable.logo).setShowNewerToast(true).setConfiguration(config)
            .setApkVersionCode(PhoneUtils.getAppVersionCode().toInt() + 1).setApkVersionName(versiondata.newversion)
            .setApkSize(versiondata.packagesize).setApkDescription(versiondata.upgradetext).download()
    }

    /**
     * Returns at once once the user has agreed. Agreeing records this, initialises the SDK and
     * re-runs the location check; declining finishes the activity. The two underlined spans open
     * the agreement and the privacy policy.
     */
    fun showPrivacyDialog() {
        if (AppUtils2.isRegistered()) return
        TipDialogCustom.newInstance("", "温馨提示", false, "同意并使用", "不同意").run {
            setBuilder {
                setMessage {
                    SpanUtils()
                        .append("1.为向您提供基本服务,我们会遵守正当、合法、必要的原则手机和使用必要的信息;\n")
                        .append("2.基于您的授权,我们后续可能会收集和使用您的设备和位置(以便为您推荐周边的跑腿骑手)等进行,您有权拒绝或者取消授权;\n")
                        .append("3.我们可能会申请相册(存储)权限已实现设置、更换头像、完成应用升级等功能;\n")
                        .append("4.未经您的授权同意,我们不会将您的信息共享给第三方或用于您未授权的其他用途;\n")
                        .append("5.您可以查询、更正、删除您的个人信息\n")
                        .append("6.您可以查看完整版").append("《用户协议》").setUnderline()
                        .setClickSpan(object : ClickableSpan() {
                            override fun onClick(view: View) {
                                openAgreement()
                            }
                        })
                        .append("和").append("《隐私政策》").setUnderline()
                        .setClickSpan(object : ClickableSpan() {
                            override fun onClick(view: View) {
                                openPrivacyPolicy()
                            }
                        })
                        .append("请您在使用前仔细阅读并了解。\n   若您同意上用户协议和隐私政策,请点击\"同意\"并开始使用我们的产品和服务。我们必会竭尽全力保护您的隐私和信息安全。")
                        .create()
                }
                setPositiveAction {
                    AppUtils2.setRegistered(true)
                    App.instance.initSdk()
                    requestLocationPermission()
                }
                setNegativeAction {
                    if (!AppUtils2.isRegistered())
                        finish()

                }
            }
            show(supportFragmentManager)
        }
    }

    /**
     * Opens ArticleActivity with the article name agreement.
     */
    private fun openAgreement() {
        startActivity(Intent(this, ArticleActivity::class.java).apply {
            putExtra("ArticleName", "agreement")
        })
    }

    /**
     * Opens ArticleActivity with the article name privacy_policy.
     */
    private fun openPrivacyPolicy() {
        startActivity(Intent(this, ArticleActivity::class.java).apply {
            putExtra("ArticleName", "privacy_policy")
        })
    }
}
