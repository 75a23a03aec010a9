/*
 * Shows a shop's detail screen: it fetches store details for a shop id and location, splits the
 * goods into a category list and a goods list with category headers, and keeps a cart stored in a
 * local database in step with them. loadShopDetail runs the request on lifecycleScope and rebuilds
 * both lists. On Dispatchers.IO it refreshes the stored cart entries from the fresh goods data.
 * Its success callback fills the header views and starts observing the cart LiveData, which
 * recomputes totals and redraws both lists on each change. The two lists steer each other: tapping
 * a category scrolls the goods by estimated offsets, and scrolling the goods selects the category
 * whose header is on top. initView must set up the adapters and the LiveData before the first
 * load, because the request touches both.
 */
package com.qualanex.runfish.shop

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.githang.statusbar.StatusBarCompat
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.ShareWebActivity
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.ActivityBean
import com.qualanex.runfish.bean.LocationBean
import com.qualanex.runfish.bean.shop.GoodsEntity
import com.qualanex.runfish.bean.shop.ShopCateGoodsBean
import com.qualanex.runfish.bean.shop.ShopCateModel
import com.qualanex.runfish.bean.shop.ShopDetailBean
import com.qualanex.runfish.bean.shop.ShopGood
import com.qualanex.runfish.image.bindShopListener
import com.qualanex.runfish.room.DataBase
import com.qualanex.runfish.widget.AnimShopButton
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.base.BasicActivity
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.net.bean.NetMsgBean
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.MathUtils
import com.solrebex.toolslibrary.utils.extensions.hide
import com.solrebex.toolslibrary.utils.extensions.loadRoundImage
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import com.solrebex.toolslibrary.utils.extensions.toPx
import kotlinx.android.synthetic.main.shop_detail_activity.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Screen for one shop, opened with an "id" string extra and a required "bean" LocationBean extra.
 */
class ShopDetailActivity : BaseActivity() {

    /**
     * Backs the category adapter; holds only ShopCateGoodsBean entries that have at least one
     * good, in response order.
     */
    val cateItems = mutableListOf<Any>()
    /**
     * Backs the goods adapter as a flat list: each category contributes a ShopCateModel header
     * followed by its ShopGood rows, and each header's catePosition is that category's index in
     * cateItems.
     */
    val goodsItems = mutableListOf<Any>()
    /**
     * Key for every cart query and write; an empty string when the "id" extra is missing.
     */
    var shopId = ""
        private set
    /**
     * Running negative of the total vertical scroll in pixels. After scrolling down 300px it is
     * -300, which scrollToGoods adds to turn an absolute target into a relative scroll.
     */
    private var offsetY = 0

    lateinit var cateAdapter: BindingAdapter
    lateinit var goodsAdapter: BindingAdapter

    var detailBean: ShopDetailBean? = null

    override fun getLayoutId() = R.layout.shop_detail_activity

    override fun initData() {

    }

    /**
     * Cleared during programmatic scrolls so the scroll listener does not fight the category the
     * user just tapped.
     */
    private var syncCateOnScroll = true
    var selectedCatePosition = 0

    /**
     * Built on the first cart tap and reused afterwards, so only one popup exists per screen.
     */
    private var cartPopWindow: ShopCarPopWindow? = null
    /**
     * Assigned in initView before the first load, but observed only after a successful load,
     * through observeCartData.
     */
    lateinit var liveData: LiveData<List<GoodsEntity>>

    /**
     * The `!!` makes the "bean" extra mandatory; its lat and lon go into every detail request.
     */
    lateinit var bean: LocationBean

    override fun initView(savedInstanceState: Bundle?) {
        // Does nothing until detailBean has been set by a successful load.
        addRightAction("进店", R.drawable.store_share) {
            detailBean?.let { bean ->
                ShareWebActivity.launch(
                    this@ShopDetailActivity,
                    bean.share_main_title,
                    bean.share_sub_title,
                    bean.store_share_image,
                    bean.share_url
                )
            }
        }
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.whiteColor))
        // Read before setupRecyclerViews and the LiveData query, because both bind to this id.
        shopId = intent.getStringExtra("id") ?: ""
        bean = intent.getParcelableExtra<Parcelable>("bean")!! as LocationBean
        // Must precede loadShopDetail: the request block calls notifyDataSetChanged on the
        // lateinit adapters assigned here.
        setupRecyclerViews()
        // Must be set before loadShopDetail, whose success callback observes it.
        liveData = DataBase.getInstance(this@ShopDetailActivity).goodsDao()
            .getGoodsLiveData(shopId)
        loadShopDetail()
        closeTv.setOnClickListener {
            closeTv.visibility = View.GONE
        }
        bottomPriceLl.setOnClickListener {
            // imageCartIv is selected only while updateCartSummary counts at least one item, so an
            // empty cart never opens the popup.
            if (imageCartIv.isSelected) {
                if (cartPopWindow == null) {
                    cartPopWindow =
                        XPopup.Builder(this@ShopDetailActivity).hasShadowBg(true)
                            .atView(bottomView)
                            .isClickThrough(true)
                            .atView(cartPopLl)
                            .popupPosition(PopupPosition.Top)
                            .asCustom(
                                ShopCarPopWindow(
                                    this, parentLl, imageCartIv,
                                    shopId,
                                    supportFragmentManager
                                )
                            ).show() as ShopCarPopWindow
                } else {
                    // Later taps show or hide the existing popup instead of building another one.
                    cartPopWindow!!.toggle()
                }
            }
        }
        submitTv.setOnClickListener {
            // Order creation needs the loaded detail's address, so the tap is ignored before the
            // first successful load.
            detailBean?.let {bean->
                ShopCreateOrderActivity.start(this,shopId,bean.address,bean.address_id)
            }
        }
    }

    /**
     * Configures both lists over cateItems and goodsItems and links them: a category tap scrolls
     * the goods list, and a goods scroll selects a category.
     */
    fun setupRecyclerViews() {

        cateRecyclerView.linear().setup {
            cateAdapter = this
            addType<ShopCateGoodsBean>(R.layout.shop_detail_cate_item)
            models = cateItems
            onBind {
                // Lazy lookups resolve the views only when first used within this bind.
                val itemID: ConstraintLayout by lazy { findView<ConstraintLayout>(R.id.itemID) }
                val cateNameTv: TextView by lazy { findView<TextView>(R.id.cateNameTv) }
                val selectCateNumer: TextView by lazy { findView<TextView>(R.id.selectCateNumer) }
                val bean = _data as ShopCateGoodsBean
                cateNameTv.text = bean.title
                // Only the selected category gets the white background and dark text; every other
                // row is reset, which matters because rows are recycled.
                if (selectedCatePosition == bean.itemPosition) {
                    LogUtils.d("selectCate", selectedCatePosition)
                    itemID.setBackgroundColor(resources.getColor(R.color.white))
                    cateNameTv.setTextColor(resources.getColor(R.color.deepColor))
                } else {
                    itemID.setBackgroundColor(resources.getColor(R.color.translucent))
                    cateNameTv.setTextColor(Color.parseColor("#6D7278"))
                }
                // Counted from the cart database on each bind, so the badge follows the cart
                // whenever the cart observer refreshes this adapter. A count of 120 shows "99+".
                val cateGoodsNum =
                    DataBase.getInstance(this@ShopDetailActivity).goodsDao().countInCate(shopId, bean.id)
                if (cateGoodsNum > 0) {
                    selectCateNumer.show()
                    selectCateNumer.text =
                        if (cateGoodsNum > 99) "99+" else cateGoodsNum.toString()
                } else {
                    selectCateNumer.hide()
                }
                itemID.setOnClickListener {
                    // Guards against categories without goods, since scrollToGoods needs a first
                    // good to aim at.
                    if (bean.goods.isNotEmpty()) {
                        selectedCatePosition = bean.itemPosition
                        notifyDataSetChanged()
                        scrollToGoods(bean.goods.first().id)
                    }
                }
            }


        }

        goodsRecyclerView.linear().setup {
            goodsAdapter = this
            addType<ShopCateModel>(R.layout.shop_detail_goods_header_item)
            addType<ShopGood>(R.layout.shop_detail_goods_item)
            addType<ActivityBean>(R.layout.shop_detail_goods_hold_item)
            models = goodsItems
            onBind {

                // Branches on the layout id registered by addType. No ActivityBean rows are ever
                // added to goodsItems here, so only two branches do work.
                when (itemViewType) {
                    R.layout.shop_detail_goods_header_item -> {
                        val goodsHeaderTv = findView<TextView>(R.id.goodsHeaderTv)
                        val cateModel = _data as ShopCateModel
                        goodsHeaderTv.text = cateModel.title
                        // The tag keeps the header's category index on the view.
                        goodsHeaderTv.tag = cateModel.catePosition
                    }
                    R.layout.shop_detail_goods_item -> {
                        val goodsAvatarIv: ImageView by lazy { findView<ImageView>(R.id.goodsAvatarIv) }
                        val titleTv: TextView by lazy { findView<TextView>(R.id.titleTv) }
                        val shopPriceTv: TextView by lazy { findView<TextView>(R.id.shopPriceTv) }
                        val animShopButton: AnimShopButton by lazy { findView<AnimShopButton>(R.id.animShopButton) }
                        val leftAnimNumIv: ImageView by lazy { findView<ImageView>(R.id.leftAnimNumIv) }
                        val itemView = findView<View>(R.id.itemView)
                        val bean = _data as ShopGood
                        goodsAvatarIv.loadRoundImage(bean.image,R.drawable.default_image_360_360,10)
                        titleTv.text = bean.goods_name
                        shopPriceTv.text = bean.price
                        // Hands this good, the shop id and the cart icon to the shared add/remove
                        // button binding.
                        animShopButton.bindShopListener(
                            this@ShopDetailActivity,
                            bean,
                            shopId,
                            parentLl,
                            leftAnimNumIv,
                            imageCartIv
                        )
                        // Opens the good's own detail page by its id.
                        itemView.setOnClickListener {
                            GoodsDetailActivity.start(this@ShopDetailActivity,bean.id)
                        }
                    }
                }
            }
        }

        goodsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is positive when scrolling down, so offsetY becomes more negative as the list
                // moves down.
                offsetY -= dy
                if (syncCateOnScroll) {
                    // Reads the first attached child; the category changes only when that top item
                    // is a header, that is, as a new section reaches the top.
                    val position = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0))
                    val data = goodsItems[position]
                    if (data is ShopCateModel) {
                        selectCate(data.catePosition)
                    }
                }
            }
        })
    }

    /**
     * Runs the detail request through a RequestLaunch pipeline. It registers resultLiveData with
     * the activity, posts a loading state, launches on lifecycleScope and, on a success code,
     * posts the result and calls onSuccess. Any exception, including a bad code, goes to the
     * handler, which posts an error state instead. It is called again on retry.
     */
    fun loadShopDetail() {
        val activity: BasicActivity = this
        val resultLiveData = MutableLiveData<BasicResultProvider<*>>()
        // Used only if the launcher has no requestCallBack. It is null here, so without that
        // callback the result is null and the "请求异常" ServerException below is thrown.
        val requestBlock: (suspend CoroutineScope.() -> NetResult<ShopDetailBean>)? = null
        // A freshly created MutableLiveData never has observers, so the activity always starts
        // observing this one.
        if (!resultLiveData.hasActiveObservers()) {
            activity.observeLiveData(resultLiveData)
        }
        val scope: CoroutineScope = activity.lifecycleScope
        val requestLaunch = RequestLaunch<NetResult<ShopDetailBean>>()
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_VIEW }
        requestLaunch.errorStatus { ViewErrorStatus.ERROR_VIEW }
        requestLaunch.requestApi {
            val map = mutableMapOf<String, String?>()
            map["id"] = shopId
            map["lat"] = "${bean.lat}"
            map["lng"] = "${bean.lon}"
            val response = netApi.getStoreDetails(map)
            // Both lists are emptied before the response is read, so a response with no data
            // leaves the screen empty.
            goodsItems.clear()
            cateItems.clear()
            cateAdapter.notifyDataSetChanged()
            goodsAdapter.notifyDataSetChanged()
            response.data?.let { bean ->
                val newCateItems = mutableListOf<Any>()
                val newGoodsItems = mutableListOf<Any>()
                // The database reads and writes run on IO while the new lists are built locally;
                // they are copied into the adapter lists only after returning to the launching
                // context.
                withContext(Dispatchers.IO){
                    val goodsEntityList = arrayListOf<GoodsEntity>()
                    if (bean.goods.isNotEmpty()) {
                        for (shopCateGoodsBean in bean.goods) {
                            // Empty categories are dropped, and the header's catePosition is the
                            // index just added. For categories A (2 goods), B (0) and C (1),
                            // cateItems becomes [A, C] and goodsItems becomes [header 0, a1, a2,
                            // header 1, c1].
                            if (shopCateGoodsBean.goods.isNotEmpty()) {
                                newCateItems.add(shopCateGoodsBean)
                                newGoodsItems.add(
                                    ShopCateModel(
                                        newCateItems.size - 1,
                                        shopCateGoodsBean.id,
                                        shopCateGoodsBean.title
                                    )
                                )
                                for (shopGood in shopCateGoodsBean.goods) {
                                    shopGood.cateId = shopCateGoodsBean.id
                                    newGoodsItems.add(shopGood)
                                    val entity =
                                        DataBase.getInstance(this@ShopDetailActivity).goodsDao().getGoodsById(shopGood.id)
                                    // Only goods that already have a cart entry are kept; their
                                    // entry keeps its cart fields but takes the fresh name, image,
                                    // price and other listed fields.
                                    if (entity?.id?.isNotEmpty() == true) {
                                        goodsEntityList.add(
                                            entity.copy(
                                                goods_name = shopGood.goods_name,
                                                image = shopGood.image,
                                                price = shopGood.price,
                                                cateId = shopGood.cateId,
                                                market_price = shopGood.market_price,
                                                pt_buy_limit = shopGood.pt_buy_limit,
                                                    sales_num = shopGood.sales_num,
                                                bt_money = shopGood.bt_money
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // Every entry for the shop is deleted and only the refreshed ones are
                    // reinserted, so cart items for goods no longer offered drop out. When the
                    // response has no data, this whole block is skipped and the cart stays as it
                    // was.
                    DataBase.getInstance(this@ShopDetailActivity).goodsDao()
                        .deleteByShop(shopId)
                    if (goodsEntityList.isNotEmpty()) {
                        DataBase.getInstance(this@ShopDetailActivity).goodsDao()
                            .insertAll(goodsEntityList)
                    }
                }
                cateItems.addAll(newCateItems)
                goodsItems.addAll(newGoodsItems)
                cateAdapter.notifyDataSetChanged()
                goodsAdapter.notifyDataSetChanged()

            }
            // The raw response is returned so the launcher can check its code.
            response
        }
        requestLaunch.onSuccess {
            // detailBean is set before observeCartData, because updateCartSummary reads its
            // store_work_status.
            detailBean = data
            data?.let { bean ->
                shopNameTv.text = bean.name
                shopAvatarIv.loadRoundImage(bean.logo)
                shopSaleTv.text = "月销售${bean.sales_num}  距离我${bean.distance}km"
                if (bean.coupon.isNotEmpty()) {
                    val sb = StringBuilder()
                    // Every coupon except the last is followed by a separator, and the last one is
                    // appended after the loop. For coupons (30, 5) and (0, 3) the text is "30减5  |
                    // 无门槛红包3".
                    for ((index, shopCoupon) in bean.coupon.withIndex()) {
                        if (index < bean.coupon.size - 1) {
                            if (shopCoupon.full_money.toDouble() > 0) {
                                sb.append(shopCoupon.full_money + "减" + shopCoupon.cut_money)
                            } else {
                                sb.append("无门槛红包" + shopCoupon.cut_money)
                            }
                            sb.append("  |  ")
                        }
                    }
                    val shopCoupon = bean.coupon.last()
                    if (shopCoupon.full_money.toDouble() > 0) {
                        sb.append(shopCoupon.full_money + "减" + shopCoupon.cut_money)
                    } else {
                        sb.append("无门槛红包" + shopCoupon.cut_money)
                    }
                    shopFullReductionTv.text = sb.toString()
                    shopFullReductionTv.show()
                } else {
                    shopFullReductionTv.hide()
                }
                shopDesTv.text =
                    "营业时间：${bean.work_time}-${bean.work_end_time}，店铺关门导致订单取消引起的白跑跑腿费由亲进行承担哦～"

                if (bean.phone.isNullOrEmpty()) {
                    shopPhoneTv.hide()
                } else {
                    shopPhoneTv.show()
                    shopPhoneTv.text = "商家电话: ${bean.phone}";
                }
            }
            observeCartData()
        }
        // Falls back to a toast error, a loading dialog and "加载中..." when the launcher has no
        // callback for them; here the first two are set to full-screen views.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // 反射创建一个空结果，用来向界面分发加载和错误状态
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        // This one provider carries the loading, error and success status for the whole call.
        val provider = constructor.newInstance() as BasicResultProvider<*>
        // With LOADING_NO, no loading state is posted at all.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            resultLiveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        // Catches the thrown ServerException as well as network errors, converts it to an error
        // bean with the configured error status and posts it through the same provider.
        scope.launch(CoroutineExceptionHandler { _, exception ->
            // 转换错误信息
            val bean = exception.toErrorBean()
            // 设置要关闭的状态
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", exception.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(exception, bean)
            resultLiveData.value = provider
        }) {
            val result = if (requestLaunch.requestCallBack == null) {
                requestBlock?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            if (result == null) {
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            // The code must be in the app-wide netConfig successCode set; any other code becomes a
            // ServerException carrying the server message.
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            // The result itself is posted here, not the provider, after its status has been marked
            // SUCCESS.
            resultLiveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }

    fun observeCartData() {
        // Reloads after a retry call this again; the guard keeps a single observer.
        if (!liveData.hasObservers()) {
            liveData.observe(this, Observer {
                updateCartSummary()
                cateAdapter.notifyDataSetChanged()
                goodsAdapter.notifyDataSetChanged()
            })

        }
    }

    /**
     * Sums item counts and price times number over the cart entries, then updates the badge,
     * total, submit button and popup list. Entries at "12.5" × 2 and "3" × 1 give a count of 3 and
     * "合计：¥28.0".
     */
    fun updateCartSummary() {
        val bean = liveData.value
        var total = 0.0
        var count = 0
        bean?.let { list ->
            for (shopGood in list) {
                count += shopGood.number
                total = MathUtils.add(
                    total,
                    MathUtils.multiply(shopGood.price.toDouble(), shopGood.number)
                )
            }
        }
        totalTv.text = "合计：¥$total"
        if (count > 0) {
            if (count > 99) {
                unredNumTv.text = "99+"
            } else {
                unredNumTv.text = "$count"
            }
            unredNumTv.show()
            imageCartIv.isSelected = true
            submitTv.isEnabled = true
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            unredNumTv.visibility = View.INVISIBLE
            imageCartIv.isSelected = false
            submitTv.isEnabled = false
        }
        // A closed store disables ordering even when the cart is not empty.
        if (detailBean?.store_work_status == 1) {
            submitTv.text = "立即下单"
        } else {
            submitTv.text = "休息中"
            submitTv.isEnabled = false
        }
        // An unloaded or empty cart gives the popup an empty list.
        cartPopWindow?.setGoodsList(bean ?: arrayListOf())
    }


    /**
     * Estimates the target's position by assuming 100dp per good row and 40dp per header, and
     * subtracts 40dp so the category header stays visible above the good. For [header, g1, g2,
     * header, g3] and target g3, offsetHeight is 280 and the scroll distance is 240dp converted to
     * px, plus offsetY.
     */
    fun scrollToGoods(goodsId: String) {
        var offsetHeight = 0
        for (model in goodsItems) {
            if (model is ShopGood) {
                if (model.id == goodsId) {
                    val distance = (offsetHeight - 40).toPx()
                    syncCateOnScroll = false;
                    goodsRecyclerView.smoothScrollBy(0, distance + offsetY)
                    // Scroll-driven category sync resumes after one second, on the assumption that
                    // the smooth scroll has finished by then.
                    goodsRecyclerView.postDelayed({ syncCateOnScroll = true }, 1000)
                    break
                }
                offsetHeight += 100
            } else {
                offsetHeight += 40
            }
        }
    }

    override fun onRetry(errorMsgBean: NetMsgBean) {
        super.onRetry(errorMsgBean)
        // A retry from the error view starts a fresh detail load.
        loadShopDetail()
    }

    /**
     * Skips the refresh when the position is already selected, which avoids redrawing on every
     * scroll frame. When it changes, it scrolls the category list so the selected row sits at the
     * top.
     */
    fun selectCate(position: Int) {
        if (selectedCatePosition != position) {
            selectedCatePosition = position
            cateAdapter.notifyDataSetChanged()
            (cateRecyclerView.layoutManager!! as? LinearLayoutManager)?.scrollToPositionWithOffset(
                selectedCatePosition,
                0
            )
        }
    }
}
