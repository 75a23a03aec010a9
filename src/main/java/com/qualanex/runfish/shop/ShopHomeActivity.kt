/*
 * Shows a filterable list of nearby stores, with a banner and two promo images above it and a
 * footer shortcut below it. Everything depends on the LocationBean passed in the "bean" extra.
 * loadData combines the request map with that location and three selected filter indexes. Each
 * filter button opens a popup; picking an item updates its index, the button title and then
 * reloads through autoRefresh. Results for page "1" also fill the banner and images. Banner type
 * "3" starts a merchant-status request whose answer is handled by the observer registered in
 * initData.
 */
package com.qualanex.runfish.shop

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lxj.xpopup.core.BasePopupView
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseListActivity
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.LocationBean
import com.qualanex.runfish.bean.TaskTypeBean
import com.qualanex.runfish.bean.shop.ShopBannerBean
import com.qualanex.runfish.bean.shop.ShopCateBean
import com.qualanex.runfish.bean.shop.ShopHomeGoodsBean
import com.qualanex.runfish.home.ui.ApplyMerchantsNewActivity
import com.qualanex.runfish.home.vm.VMApplyMerchants
import com.qualanex.runfish.publishorder.ui.HelpMaiActivity
import com.qualanex.runfish.system.InviteActivity
import com.qualanex.runfish.widget.NativeSortButton
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.library.decoration.SpacesItemDecoration
import com.solrebex.toolslibrary.net.RequestListenerBuilder
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.utils.extensions.hide
import com.solrebex.toolslibrary.utils.extensions.loadCircleAvatar
import com.solrebex.toolslibrary.utils.extensions.loadRoundImage
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.utils.extensions.toPx
import com.solrebex.toolslibrary.utils.showToast
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator

class ShopHomeActivity : BaseListActivity<ShopHomeGoodsBean>() {

    /**
     * Starts with an empty adapter list; its data is replaced from each page-1 list result in
     * initData.
     */
    lateinit var banerView: Banner<ShopBannerBean, BannerImageAdapter<ShopBannerBean>>
    /**
     * Supplies lat/lng for every loadData call and is forwarded as the "bean" extra to each
     * detail, list and search screen opened from here.
     */
    lateinit var locationBean: LocationBean

    override fun getLayoutId(): Int {
        return R.layout.shophome_item_fragment
    }

    override fun getItemLayout(viewType: Int): Int {
        return R.layout.shop_home_shop_item
    }

    override fun initView(savedInstanceState: Bundle?) {
        banerView = findViewById(R.id.banner)
        // The non-null assertion throws if the activity is started without a "bean" extra, so
        // every caller must supply one.
        locationBean = intent.getParcelableExtra("bean")!!
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // Pull-to-refresh goes through the overridden autoRefresh, the same path the filter popup
        // uses after a selection.
        swipeRefreshLayout.setOnRefreshListener {
            autoRefresh()
        }
        val mAppBarLayout: AppBarLayout = findViewById(R.id.mAppBarLayout)
        // Swipe refresh is enabled only while verticalOffset >= 0, that is, while the app bar is
        // fully expanded. For example, an offset of -120 disables it, so scrolling the list back
        // up does not trigger a refresh. collapseAppBar sets a negative offset and therefore
        // disables it as well.
        mAppBarLayout.addOnOffsetChangedListener(AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout> { appBarLayout, verticalOffset ->
            val enable = verticalOffset >= 0
            val layout = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
            layout.isEnabled = enable
        })
        banerView.setAdapter(object : BannerImageAdapter<ShopBannerBean>(arrayListOf()) {
            override fun onBindView(
                holder: BannerImageHolder,
                data: ShopBannerBean,
                position: Int,
                size: Int
            ) {
                // Loads the banner's image into the holder, with default_image_360_360 as the
                // fallback resource.
                holder.imageView.loadRoundImage(data.banner, R.drawable.default_image_360_360, 25)
            }
        })
            .setOnBannerListener { data, position ->
                if (data is ShopBannerBean) {
                    // Dispatches on the banner's type string: "1" opens a store, "2" opens goods,
                    // "3" checks the merchant application and "4" opens the invite screen. Any
                    // other type does nothing.
                    val param = data.param
                    when (data.type) {
                        "1" -> {
                            // Types "1" and "2" need a non-empty param, which is used as the store
                            // or goods id; otherwise the click is ignored.
                            if (!param.isNullOrEmpty()) {
                                val intent = Intent(this, ShopDetailActivity::class.java)
                                intent.putExtra("id", param)
                                intent.putExtra("bean", locationBean)
                                startActivity(intent)
                            }
                        }

                        "2" -> {
                            if (!param.isNullOrEmpty()) {
                                GoodsDetailActivity.start(this, param)
                            }
                        }

                        "3" -> {
                            // The result arrives in the storeStatusLiveData observer set up in
                            // initData.
                            viewModel.requestStoreStatus()
                        }

                        "4" -> {
                            startActivity(Intent(this, InviteActivity::class.java))
                        }
                    }
                }
            }
            .addBannerLifecycleObserver(this)
        banerView.setIndicator(CircleIndicator(this));
        // locationBean is assigned above this call, and loadData reads it, so any loading started
        // from here can already build its query.
        super.initView(savedInstanceState)
        title = "附近商家"
        // Fetches the store categories once with a no-op callback. Until they arrive,
        // categoryOptions is empty, so the category popup has no entries and loadData sends an
        // empty cate_id.
        loadCategories {}
        findViewById<NativeSortButton>(R.id.sort1).setTitle("智能排序")
        findViewById<NativeSortButton>(R.id.sort2).setTitle("分类")
        findViewById<NativeSortButton>(R.id.sort3).setTitle("距离")
        findViewById<NativeSortButton>(R.id.sort1).setListener {
            // Tapping the button of the popup type already shown returns early when isShow() also
            // holds, so the same list is not built twice.
            if (filterPopView != null && filterPopView!!.isShow() && filterPopView!!.type == 1) {
                return@setListener
            }
            // Collapses the app bar before showing the popup, then marks only this button as
            // selected.
            collapseAppBar()
            // Type 1 is the value onItemSelected switches on to update sortPosition.
            showFilterPopup(sortOptions, sortPosition, 1)
            findViewById<NativeSortButton>(R.id.sort1).setSelectedButton(true)
            findViewById<NativeSortButton>(R.id.sort2).setSelectedButton(false)
            findViewById<NativeSortButton>(R.id.sort3).setSelectedButton(false)

        }
        // Same guard as the sort button, for the category popup (type 2).
        findViewById<NativeSortButton>(R.id.sort2).setListener {
            if (filterPopView != null && filterPopView!!.isShow() && filterPopView!!.type == 2) {
                return@setListener
            }
            collapseAppBar()
            // The popup receives categoryOptions itself, so it shows whatever loadCategories has
            // filled in by now.
            showFilterPopup(categoryOptions, categoryPosition, 2)
            findViewById<NativeSortButton>(R.id.sort1).setSelectedButton(false)
            findViewById<NativeSortButton>(R.id.sort2).setSelectedButton(true)
            findViewById<NativeSortButton>(R.id.sort3).setSelectedButton(false)
        }
        // Same guard as the sort button, for the distance popup (type 3).
        findViewById<NativeSortButton>(R.id.sort3).setListener {
            if (filterPopView != null && filterPopView!!.isShow() && filterPopView!!.type == 3) {
                return@setListener
            }
            collapseAppBar()
            showFilterPopup(distanceOptions, distancePosition, 3)
            findViewById<NativeSortButton>(R.id.sort1).setSelectedButton(false)
            findViewById<NativeSortButton>(R.id.sort2).setSelectedButton(false)
            findViewById<NativeSortButton>(R.id.sort3).setSelectedButton(true)
        }
        adapter.setListener {
            // A store whose store_work_status is not 1 only gets a toast; the detail screen still
            // opens afterwards.
            onItemClick { item, _, _ ->
                if (item.store_work_status != 1) {
                    "该店铺尚未营业!".showToast()
                }
                val intent = Intent(this@ShopHomeActivity, ShopDetailActivity::class.java)
                intent.putExtra("id", item.id)
                intent.putExtra("bean", locationBean)
                startActivity(intent)
            }
        }
        // The platform goods, store list and search screens all receive the same location under
        // "bean".
        findViewById<ConstraintLayout>(R.id.platGoodsLl).setOnClickListener {
            val intent = Intent(this, ShopGoodsListActivity::class.java)
            intent.putExtra("bean", locationBean)
            startActivity(intent)
        }
        findViewById<ConstraintLayout>(R.id.platStoreLl).setOnClickListener {
            val intent = Intent(this, ShopSotreListActivity::class.java)
            intent.putExtra("bean", locationBean)
            startActivity(intent)
        }

        findViewById<LinearLayoutCompat>(R.id.search_ll).setOnClickListener {
            val intent = Intent(this, ShopSearchActivity::class.java)
            intent.putExtra("bean", locationBean)
            startActivity(intent)
        }

        addFooterView()
    }

    /**
     * Inflates with the RecyclerView as parent but attachToRoot false, then replaces the layout
     * params so the footer spans the full width.
     */
    fun addFooterView() {
        val view = layoutInflater.inflate(
            R.layout.store_list_bottom_footer,
            findViewById<RecyclerView>(R.id.recyclerView),
            false
        )
        val layoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        view.layoutParams = layoutParams
        view.setOnClickListener {
            // Each tap fetches goods types with argument "3". Only a non-empty result opens
            // HelpMaiActivity, passing the first type as "Task" and the current location as a
            // LatLng "PosEnd". A null or empty result does nothing.
            request<NetResult<MutableList<TaskTypeBean>>> {
                requestApi {
                    netApi.getGoodsTypes("3")
                }
                onSuccess {
                    if (!data.isNullOrEmpty()) {
                        val intent= Intent(this@ShopHomeActivity,HelpMaiActivity::class.java)
                        intent.putExtra("Task", data!![0])
                        intent.putExtra("PosEnd",LatLng(locationBean.lat,locationBean.lon))
                        startActivity(intent)
                    }
                }
            }
        }
        adapter.setFooterView(
            view,
            orientation = 0
        )
        adapter.setHeaderFooterEmpty(false, false)
    }

    override fun initData() {
        super.initData()
        // Maps the status code: 0 opens the application form, 1 shows "under review", 2 shows
        // "approved", and 3 shows "rejected" and then reopens the form. A null data or any other
        // code is ignored.
        viewModel.storeStatusLiveData.observeResult {
            if (it.data != null) {
                when (it.data!!.code) {
                    0 -> {
                        startActivity(
                            Intent(
                                this,
                                ApplyMerchantsNewActivity::class.java
                            )
                        )
                    }

                    1 -> {
                        "审核中,请稍后".showToast()
                    }

                    2 -> {
                        "店铺申请已通过审核".showToast()
                    }

                    3 -> {
                        "您的申请被驳回".showToast()
                        startActivity(
                            Intent(
                                this,
                                ApplyMerchantsNewActivity::class.java
                            )
                        )
                    }
                }
            }
        }
        // The header is only refreshed when the request's "page" param equals the string "1".
        // Later pages append stores without touching the banner or the two promo images.
        listHelper.resultLiveDataBase.observe(this, Observer {
            if (listHelper.params["page"] == "1") {
                it.data?.apply {
                    banerView.setDatas(banner.toList())
                    val findViewById = findViewById<ImageView>(R.id.goodsImageTv)
                    findViewById.loadRoundImage(
                        promotion_img,
                        R.drawable.default_image_360_360,
                        10
                    )
                    val findViewById2 = findViewById<ImageView>(R.id.platformImageTv)
                    findViewById2.loadRoundImage(
                        recommend_img,
                        R.drawable.default_image_360_360,
                        10
                    )
                }
            }
        })
    }

    /**
     * Copies the base map, so keys such as page are kept, then adds the location and the three
     * filter values. For example, sortPosition 2, categoryPosition 0 and distancePosition 1 send
     * order="sales_num", cate_id = categoryOptions[0].id (the "全部分类" entry, id "") and
     * distance="1".
     */
    override suspend fun loadData(map: Map<String, String>, refresh: Boolean): ListResult<ShopHomeGoodsBean> {
        val params = HashMap<String, String?>(map)
        params.apply {
            this["lat"] = locationBean.lat.toString()
            this["lng"] = locationBean.lon.toString()
            this["order"] = sortOptions[sortPosition].id
            // Until loadCategories succeeds, categoryOptions is empty and indexing it would fail,
            // so an empty cate_id is sent instead.
            if (categoryOptions.isNotEmpty()) {
                this["cate_id"] = categoryOptions[categoryPosition].id
            } else {
                this["cate_id"] = ""
            }
            this["distance"] = distanceOptions[distancePosition].id
            // This return inside apply returns from loadData itself.
            return netApi.getNearbyStores(this)
        }
    }


    override fun autoRefresh() {
        // Routes every refresh, whether from a swipe or a filter selection, through
        // ptrRequestListener(true).
        ptrRequestListener(true)
    }

    override fun observeList() {
        // Adds 16f spacing in the translucent color between store rows before the base class
        // starts observing the list.
        recyclerView.addItemDecoration(
            SpacesItemDecoration(this, 1)
                .configure(
                    R.color.translucent,
                    16f
                )
        )
        super.observeList()
    }

    override fun bindItem(
        holder: RecyclerViewHolder,
        item: ShopHomeGoodsBean,
        position: Int
    ): Unit = with(holder) {
        // These lazy delegates are local to each bindItem call, so each view is looked up on its
        // first use in a bind, not cached across binds.
        val logoView by lazy {
            itemView.findViewById<ImageView>(R.id.shopIv)
        }
        val nameView by lazy {
            itemView.findViewById<TextView>(R.id.shopNameTv)
        }
        val salesView by lazy {
            itemView.findViewById<TextView>(R.id.shopDesTv)
        }
        val couponView by lazy {
            itemView.findViewById<TextView>(R.id.couponTv)
        }
        val countView by lazy {
            itemView.findViewById<TextView>(R.id.shopCounsTv)
        }
        val goodsImage1 by lazy {
            itemView.findViewById<ImageView>(R.id.shopGoodsIv1)
        }

        val goodsImage2 by lazy {
            itemView.findViewById<ImageView>(R.id.shopGoodsIv2)
        }

        val goodsImage3 by lazy {
            itemView.findViewById<ImageView>(R.id.shopGoodsIv3)
        }

        val goodsName1 by lazy {
            itemView.findViewById<TextView>(R.id.shopGoodsTv1)
        }

        val goodsName2 by lazy {
            itemView.findViewById<TextView>(R.id.shopGoodsTv2)
        }

        val goodsName3 by lazy {
            itemView.findViewById<TextView>(R.id.shopGoodsTv3)
        }

        // The count badge is hidden for every row.
        countView.hide()
        logoView.loadCircleAvatar(item.logo)
        nameView.text = item.name
        // For example, sales_num 12 and distance 0.8 give "月销售12  距离我0.8km".
        salesView.text = "月销售" + item.sales_num + "  距离我" + item.distance + "km"
        // Every coupon except the last is appended with a "  |  " separator, then the last is
        // appended alone. For example, (full 20, cut 5) and (full 0, cut 3) give "20减5  |
        // 无门槛红包3". A full_money of zero or less uses the no-threshold wording.
        if (item.coupon.isNotEmpty()) {
            val builder = StringBuilder()
            item.coupon.forEachIndexed { index, coupon ->
                if (index < item.coupon.size - 1) {
                    if (coupon.full_money.toDouble() > 0) {
                        builder.append("${coupon.full_money}减${coupon.cut_money}")
                    } else {
                        builder.append("无门槛红包${coupon.cut_money}")
                    }
                    builder.append("  |  ")
                }
            }
            val coupon = item.coupon.last()
            if (coupon.full_money.toDouble() > 0) {
                builder.append("${coupon.full_money}减${coupon.cut_money}")
            } else {
                builder.append("无门槛红包${coupon.cut_money}")
            }
            couponView.text = builder.toString()
            couponView.show()
        } else {
            couponView.hide()
        }
        // At most three goods are shown; any extra goods are ignored. Every slot is explicitly
        // shown or hidden because row views are reused between stores.
        if (item.goods.size > 0) {
            goodsImage1.loadRoundImage(item.goods[0].image, R.drawable.default_image_360_360, 15)
            goodsImage1.show()
            goodsName1.text = item.goods[0].goods_name
            goodsName1.show()
        } else {
            goodsImage1.hide()
            goodsName1.hide()
        }
        if (item.goods.size > 1) {
            goodsImage2.loadRoundImage(item.goods[1].image, R.drawable.default_image_360_360, 15)
            goodsImage2.show()
            goodsName2.text = item.goods[1].goods_name
            goodsName2.show()
        } else {
            goodsImage2.hide()
            goodsName2.hide()
        }
        if (item.goods.size > 2) {
            goodsImage3.loadRoundImage(item.goods[2].image, R.drawable.default_image_360_360, 15)
            goodsImage3.show()
            goodsName3.text = item.goods[2].goods_name
            goodsName3.show()
        } else {
            goodsImage3.hide()
            goodsName3.hide()
        }
    }

    override fun getListenerBuilder(): RequestListenerBuilder {
        return RequestListenerBuilder().apply {
            // Supplies false to the base class's checkCanRefresh hook.
            checkCanRefresh {
                false
            }
            onRequestSuccess {
                // When the success callback's flag is true, the swipe-refresh spinner is stopped.
                if (it) {
                    findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing =
                        false
                }
            }
        }
    }

    /**
     * These are indexes into sortOptions, categoryOptions and distanceOptions. Index 0 is the
     * default entry, and any non-zero index keeps its button highlighted after the popup closes.
     */
    var sortPosition: Int = 0
    var categoryPosition: Int = 0
    var distancePosition: Int = 0

    private val viewModel by viewModels<VMApplyMerchants>()
    /**
     * Holds the most recently shown popup. The button listeners use it to avoid reopening the type
     * already showing, and onDismiss uses it to tell whether another type has taken over.
     */
    var filterPopView: FilterAttachPopView? = null
        private set
    /**
     * Each id is sent as "order"; the default entry sends an empty string.
     */
    val sortOptions = listOf(
        ShopCateBean("", "智能排序"),
        ShopCateBean("distance", "距离最近"),
        ShopCateBean("sales_num", "销量优先"),
        ShopCateBean("comment", "好评优先"),
    )

    /**
     * Each id is sent as "distance"; the first entry sends an empty string.
     */
    val distanceOptions = listOf(
        ShopCateBean("", "距离最近"),
        ShopCateBean("1", "0-1000米"),
        ShopCateBean("2", "1000-3000米"),
        ShopCateBean("3", "3000-5000米"),
    )
    /**
     * Filled by loadCategories, with "全部分类" at index 0 followed by the server's categories.
     */
    val categoryOptions = mutableListOf<ShopCateBean>()

    /**
     * Builds a new popup on every call, always anchored at the sort1 button, and stores the shown
     * view in filterPopView. On dismiss, the three buttons' highlights are reset from their
     * positions. Picking an item stores its index, retitles its button and reloads.
     */
    fun showFilterPopup(list: List<ShopCateBean>, selectedPosition: Int, type: Int) {
        filterPopView = XPopup.Builder(this)
            .hasShadowBg(true)
            .isClickThrough(true)
            .atView(findViewById<NativeSortButton>(R.id.sort1))
            .setPopupCallback(object : SimpleCallback() {
                override fun onDismiss(popupView: BasePopupView) {
                    super.onDismiss(popupView)
                    // Skip the reset when a popup of another type is still showing
                    if (filterPopView != null && !filterPopView!!.isDismiss() && type != filterPopView!!.type) {
                        return
                    }
                    // For example, sortPosition 2 keeps sort1 highlighted, while distancePosition
                    // 0 clears sort3.
                    findViewById<NativeSortButton>(R.id.sort1).setSelectedButtonNo(sortPosition != 0)
                    findViewById<NativeSortButton>(R.id.sort2).setSelectedButtonNo(
                        categoryPosition != 0
                    )
                    findViewById<NativeSortButton>(R.id.sort3).setSelectedButtonNo(
                        distancePosition != 0
                    )
                }
            })
            .asCustom(
                FilterAttachPopView(this, list, selectedPosition, type)
                    .setItemClickListener(object : FilterAttachPopView.ItemClickListener{
                        override fun onItemSelected(type: Int, position: Int) {
                            when (type) {
                                1 -> {
                                    sortPosition = position
                                    findViewById<NativeSortButton>(R.id.sort1).setTitle(sortOptions[position].title)
                                }

                                2 -> {
                                    categoryPosition = position
                                    // Position 0 restores the generic "分类" title instead of
                                    // showing "全部分类".
                                    if (position==0){
                                        findViewById<NativeSortButton>(R.id.sort2).setTitle("分类")
                                    }else{
                                        findViewById<NativeSortButton>(R.id.sort2).setTitle(categoryOptions[position].title)

                                    }
                                }

                                3 -> {
                                    distancePosition = position
                                    // Position 0 restores the "距离" title; any other position shows
                                    // that range's label.
                                    if (position==0){
                                        findViewById<NativeSortButton>(R.id.sort3).setTitle("距离")
                                    }else{
                                        findViewById<NativeSortButton>(R.id.sort3).setTitle(distanceOptions[position].title)
                                    }
                                }
                            }
                            // Reloads after every pick, even when the same position is chosen
                            // again.
                            autoRefresh()
                        }
                    })
            )
            .show() as FilterAttachPopView
    }

    /**
     * Requests categories only while the list is empty, with the loading and error views
     * suppressed. block runs from onSuccess, or immediately when categories are already present.
     */
    fun loadCategories(block: () -> Unit) {
        if (categoryOptions.isEmpty()) {
            request<NetResult<MutableList<ShopCateBean>>> {
                loadingStatus {
                    ViewLoadingStatus.LOADING_NO
                }
                errorStatus {
                    ViewErrorStatus.ERROR_NO
                }
                requestApi {
                    netApi.getStoreCate()
                }
                onSuccess {
                    // Clearing first means a second response cannot duplicate entries. A null data
                    // leaves the list empty, so a later call will request again.
                    categoryOptions.clear()
                    if (data != null) {
                        categoryOptions.add(ShopCateBean("","全部分类"))
                        categoryOptions.addAll(data!!)
                    }
                    block()
                }
            }
        }else {
            block()
        }
    }

    /**
     * Pushes the app bar up by setting its behavior's offset to minus 316 converted with toPx.
     * This only happens when the layout behavior is an AppBarLayout.Behavior; otherwise nothing
     * changes. The resulting negative offset also disables swipe refresh through the listener set
     * in initView.
     */
    fun collapseAppBar() {
        val params = findViewById<AppBarLayout>(R.id.mAppBarLayout).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior

        if (behavior is AppBarLayout.Behavior) {
            val topAndBottomOffset = behavior.topAndBottomOffset
            behavior.topAndBottomOffset = 0 - 316.toPx()
        }
    }
}
