/*
 * Shows one shop's page. It has a collapsing header whose toolbar fades from transparent to white,
 * three tabs that switch between goods, reviews and shop info, a side category list tied to a
 * goods list, and a cart bar fed by the local Room database. The intent supplies the shop id and a
 * LocationBean. loadShopDetail then fills the header and the review, address and coupon lists, and
 * only after that starts observing the cart LiveData. Each cart emission recomputes the totals and
 * rebinds both lists, whose rows read counts from the database. The two lists stay in step both
 * ways: tapping a category scrolls the goods by an estimated offset, and scrolling the goods
 * highlights the category whose header is at the top. A flag pauses that second link during
 * programmatic scrolls.
 */
package com.qualanex.runfish.shop

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.google.android.material.appbar.AppBarLayout
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.ShareWebActivity
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.ActivityBean
import com.qualanex.runfish.bean.LocationBean
import com.qualanex.runfish.bean.ShopCouponBean
import com.qualanex.runfish.bean.shop.Evaluate
import com.qualanex.runfish.bean.shop.GoodsEntity
import com.qualanex.runfish.bean.shop.ShopCateBean
import com.qualanex.runfish.bean.shop.ShopCateGoodsBean
import com.qualanex.runfish.bean.shop.ShopCateModel
import com.qualanex.runfish.bean.shop.ShopCoupon
import com.qualanex.runfish.bean.shop.ShopDetailAddressTempBean
import com.qualanex.runfish.bean.shop.ShopDetailBean
import com.qualanex.runfish.bean.shop.ShopGood
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.image.bindShopListener
import com.qualanex.runfish.image.GlideUtils
import com.qualanex.runfish.room.DataBase
import com.qualanex.runfish.widget.AnimShopButton
import com.qualanex.runfish.widget.CenterRvLayoutManager
import com.qualanex.runfish.widget.ratingstar.RatingStarView
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullGridView
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.bean.NetMsgBean
import com.solrebex.toolslibrary.utils.MathUtils as ArithUtils
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.ToolbarUtils
import com.solrebex.toolslibrary.utils.extensions.dp
import com.solrebex.toolslibrary.utils.extensions.hide
import com.solrebex.toolslibrary.utils.extensions.loadImage
import com.solrebex.toolslibrary.utils.extensions.loadRoundImage
import com.solrebex.toolslibrary.utils.extensions.show
import com.xuexiang.xui.utils.StatusBarUtils
import com.blankj.utilcode.util.SizeUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import kotlinx.android.synthetic.main.shop_detail_new_activity.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class ShopDetailNewActivity : BaseActivity() {
    /**
     * 本地数据库维护的待下单数据
     */
    lateinit var liveData: LiveData<List<GoodsEntity>>
    /**
     * Last totalScrollRange seen by the offset listener; the collapse threshold and the fade
     * factor are computed from it.
     */
    private var appBarScrollRange=0
    /**
     * Index of the highlighted side category, compared with ShopCateGoodsBean.itemPosition in
     * onBind and with ShopCateModel.catePosition from the scroll listener, so both must use the
     * same numbering.
     */
    var selectedCatePosition=0
    /**
     * Created on the first cart click that passes the selected check, then reused and only
     * toggled.
     */
    private var shopCarPop: ShopCarPopWindow? = null
    private var selectCateListener: SelectCateListener? = null
    /**
     * Mirrors the last value passed to initStatusBarStyle through updateStatusBar, so repeated
     * offset callbacks in the same state return early.
     */
    private var statusBarDark=false
    /**
     * Running sum of -dy from the goods list, so it is zero at the top and grows negative as the
     * list scrolls down; scrollToGoods adds it to the estimated target.
     */
    private var scrollOffset=0
    /**
     * Null until the first successful detail load; share, submit and the open/closed check in
     * refreshCartSummary all depend on it.
     */
    var shopDetail: ShopDetailBean?=null
    /**
     * Must be present in the intent: the !! in initView throws if the "bean" extra is missing.
     */
    lateinit var bean:LocationBean

    /**
     * 标签Rv Adapter
     */
    val cateItems= mutableListOf<Any>()
    /**
     * Assigned inside the setup block in initCateAndGoodsRv; the cart observer calls
     * notifyDataSetChanged on it, so that method must run before observeCartData.
     */
    lateinit var cateAdapter: BindingAdapter

    /**
     * 商品Rv Adapter
     */
    val goodsItems= mutableListOf<Any>()
    lateinit var goodsAdapter :BindingAdapter

    /**
     * Read from the "id" extra, or empty when absent; used for the cart LiveData, the badge
     * counts, the popup and order creation.
     */
    var shopId=""
        private set
    //标签数据
    val cateList = mutableListOf<ShopCateBean>()
    //评价Rv List
    val evaluateList= mutableListOf<Evaluate>()

    //商家Rv List
    val addressList= mutableListOf<ShopDetailAddressTempBean>()

    //是否需要同步标签Rv列表
    private var syncCateOnScroll = true

    /**
     * Holds one entry per usable coupon, so a bean with number 3 appears three times and the size
     * is the total count.
     */
    private val couponList= mutableListOf<ShopCouponBean>()


    override fun initView(bundle: Bundle?) {
        // The style is set to true here, while statusBarDark starts false, so the first offset
        // callback in the expanded state still calls initStatusBarStyle once.
        StatusBarUtils.initStatusBarStyle(this, true)
        ToolbarUtils.setup(toolbar)
        Log.e("Pty_Activity","activity enter ==> ${javaClass.name}")
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        // Sizes the spacer to the status bar height (-1 as width) so the transparent toolbar sits
        // below the status bar.
        AppUtils2.setViewSize(topTempLl, -1, statusBarHeight)
        topTempLl.setBackgroundColor(Color.parseColor("#00FFFFFF"))
        Log.d("AppLog", "状态栏高度 距离 = ${statusBarHeight}, ${SizeUtils.dp2px(45.0f)}")
        ivBarLeft.visibility = View.VISIBLE
        ivBarLeft.setImageResource(R.drawable.ic_arrow_white_left)
        ivBarLeft.setOnClickListener { finish() }
        tvBarTitle.text = ""
        tvBarTitle.setTextColor(Color.parseColor("#FFFFFFFF"))
        ivBarRight.visibility = View.VISIBLE
        ivBarRight.setImageResource(R.drawable.store_share_white)
        ivBarRight.setOnClickListener {
                shopDetail?.let {
                    ShareWebActivity.launch(
                        this,
                        it.share_main_title,
                        it.share_sub_title,
                        it.store_share_image,
                        it.share_url
                    )
                }

        }
        toolbar.elevation = 0F
        toolbar.setBackgroundColor(Color.parseColor("#00FFFFFF"))

        //下拉刷新
        swipe_refresh_layout.setOnRefreshListener {
            //隐藏刷新动画
            swipe_refresh_layout.isRefreshing = false
        }

        //禁用下拉刷新
        swipe_refresh_layout.isEnabled = false
        // Runs on every header scroll step. It swaps the icons and colours at the collapse
        // threshold and sets the toolbar and spacer alpha in proportion to the offset.
        mAppBarLayout.addOnOffsetChangedListener(object : AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout> {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // The range can change after layout, so it is refreshed on each callback before it
                // is used.
                if(appBarScrollRange != appBarLayout.totalScrollRange){
                    appBarScrollRange = appBarLayout.totalScrollRange
                }
                //当AppBarLayout完全展开时，允许触发swipeRefresh
                swipe_refresh_layout.isEnabled=verticalOffset >= 0
                // Counts as collapsed within 10 px of the full range: with a range of 310, any
                // offset beyond 300 in absolute value switches to the black icons and dark title.
                if (Math.abs(verticalOffset) > appBarScrollRange - 10) {
                    //折叠状态
                    ivBarRight.setImageResource(R.drawable.store_share_black)
                    ivBarLeft.setImageResource(R.drawable.ic_arrow_black_left)
                    tvBarTitle.setTextColor(Color.parseColor("#FF333333"))
                    updateStatusBar(false)
                } else {
                    //默认状态
                    ivBarRight.setImageResource(R.drawable.store_share_white)
                    ivBarLeft.setImageResource(R.drawable.ic_arrow_white_left)
                    tvBarTitle.setTextColor(Color.parseColor("#FFFFFFFF"))
                    updateStatusBar(true)
                }

                //垂直方向偏移量 / (控件高度-最小高度（一般为header和tab的总和）
                //AppBarLayout高度-最小高度，为CoordinatorLayout区域高度
                val factor=ArithUtils.divide(Math.abs(verticalOffset), appBarScrollRange-10, 2)
                var factor2=factor
                // Past the threshold the factor goes above 1 (for example 305 / 300 ≈ 1.02), so it
                // is capped at 1.0 to keep the alpha within 0..255.
                if(factor >1)
                    factor2=1.0
                //渐变值
                val alphaColor = ArithUtils.multiply(factor2, 0xFF, 0x00)
                toolbar.setBackgroundColor(
                    Color.argb(alphaColor.toInt(), 255, 255, 255)
                )
                topTempLl.setBackgroundColor(
                    Color.argb(alphaColor.toInt(), 255, 255, 255)
                )
            }

        })
        shopId = intent.getStringExtra("id") ?: ""
        // Both extras are read before the lists are set up, because the binders and the DAO query
        // use shopId.
        bean = intent.getParcelableExtra("bean")!!
        //初始化标签、商品Rv
        initCateAndGoodsRv()
        // Assigned before loadShopDetail, because its success handler calls observeCartData, which
        // reads this lateinit field.
        liveData= DataBase.getInstance(this).goodsDao().getGoodsLiveData(shopId)

        loadShopDetail()

        // Runs independently of the detail request, with no loading indicator; only the coupon
        // count text depends on it.
        loadCoupons()
        bottomPriceLl.setOnClickListener {
            Log.d("AppLog", "商品详情 = ${!imageCartIv.isSelected}")
            // imageCartIv is selected only while refreshCartSummary has counted at least one item,
            // so an empty cart never opens the popup.
            if (!imageCartIv.isSelected)
                return@setOnClickListener
            Log.d("AppLog", "商品详情 shopCarPop = ${shopCarPop == null}")
            if (shopCarPop == null) {
                //通过链式调用 配置弹窗可选参数 进行构建 PopupView
                shopCarPop =
                    XPopup.Builder(this)
                        .hasShadowBg(true)
                        .atView(bottomView)
                        .isClickThrough(true)
                        .atView(cartPopLl)
                        .popupPosition(PopupPosition.Top)
                        .asCustom(ShopCarPopWindow(this,parentLl,imageCartIv,shopId,supportFragmentManager))
                        .show() as ShopCarPopWindow
            } else {
                // Later clicks reuse the same popup instead of building a new one; its goods list
                // is kept current by refreshCartSummary.
                shopCarPop!!.toggle()
            }

        }
        submitTv.setOnClickListener {
            shopDetail?.let {
                // Does nothing until the detail has loaded; it passes the shop's address and
                // address_id to the order screen.
                ShopCreateOrderNewActivity.start(this,shopId,it.address,it.address_id)
            }
        }
        // The callback body is empty, so picking a coupon in the dialog leaves this screen
        // unchanged.
        selectCateListener = object : SelectCateListener {
            override fun getCouponInfo(coupon: ShopCouponBean?, position: Int) {
            }
        }
        getCouponTv.setOnClickListener {
            val dialog = ShopCouponDialog()
            // mutableListOf creates a java.util.ArrayList on the JVM, so this cast succeeds; the
            // dialog receives the live list, not a copy.
            dialog.setCouponData(couponList as ArrayList<ShopCouponBean>, selectCateListener as SelectCateListener)
            dialog.show(supportFragmentManager,"")

        }
        // Runs last, after the detail request has already been started.
        initCateTabs()
    }

    private fun updateStatusBar(dark:Boolean){
        // Returns early when the requested style is already applied. When it is not, the flag is
        // flipped to match dark and the style is applied once.
        if(statusBarDark==dark)
            return
        statusBarDark=!statusBarDark
        StatusBarUtils.initStatusBarStyle(this,dark)
    }

    /**
     * Builds the three fixed tabs (goods, reviews, shop). A tab click changes only which panel is
     * visible, not the data.
     */
    private fun initCateTabs() {
        cateList.add(ShopCateBean("1", "商品", false))
        cateList.add(ShopCateBean("2", "评价", false))
        cateList.add(ShopCateBean("3", "商家", false))
        cateList[0].selected = true
        val layoutManager = CenterRvLayoutManager(this, RecyclerView.HORIZONTAL, false)
        titleRv.layoutManager = layoutManager
        // This local adapter shadows the cateAdapter field; the click handler below refreshes this
        // local one, not the side category list.
        val cateAdapter = object : RecyclerAdapter<ShopCateBean>(cateList) {
            override fun RecyclerViewHolder.bindData(item: ShopCateBean, position: Int) {
                val nameTv = getView<TextView>(R.id.cateNameTv)
                val lineView = getView<View>(R.id.lineView)
                nameTv.text = item.title
                if (item.selected) {
                    nameTv.setTextColor(Color.parseColor("#FFFF6700"))
                    nameTv.paint.isFakeBoldText = true
                    lineView.visibility = View.VISIBLE
                } else {
                    nameTv.setTextColor(Color.parseColor("#FF1B2E43"))
                    nameTv.paint.isFakeBoldText = false
                    lineView.visibility = View.INVISIBLE
                }
            }

            override fun getLayoutIdByType(viewType: Int): Int {
                return R.layout.shop_detail_tab_layout
            }
        }
        cateAdapter.setListener {
            onItemClick { shopCateBean: ShopCateBean, position: Int, view: View ->
                //切换标签
                val size: Int = cateList.size
                // Clears every flag before setting one, so exactly one tab is highlighted,
                // whatever was selected before.
                for (i in 0 until size) {
                    cateList[i].selected = false
                }
                cateList[position].selected = true
                cateAdapter.notifyDataSetChanged()
                // Goods shows bottom1Ll and hides both lists. Reviews and shop each show only
                // their own list and hide bottom1Ll.
                if (position == 0) {
                    //商品
                    bottom1Ll.visibility = View.VISIBLE
                    evaluateRv.visibility = View.GONE
                    shopAddressRv.visibility = View.GONE
                } else if (position == 1) {
                    //评价
                    evaluateRv.visibility = View.VISIBLE
                    shopAddressRv.visibility = View.GONE
                    bottom1Ll.visibility = View.GONE
                } else if (position == 2) {
                    //商家
                    evaluateRv.visibility = View.GONE
                    shopAddressRv.visibility = View.VISIBLE
                    bottom1Ll.visibility = View.GONE
                }
            }
        }
        titleRv.adapter = cateAdapter
    }

    /**
     * 初始化商品侧边标签和商品列表
     */
    fun initCateAndGoodsRv() {
        // The side list binds cateItems as ShopCateGoodsBean rows; the selected row is the one
        // whose itemPosition equals selectedCatePosition.
        cateRecyclerView.linear().setup {
            cateAdapter=this
            addType<ShopCateGoodsBean>(R.layout.shop_detail_cate_item)
            this@setup.models=cateItems
            onBind {
                val root by lazy { findView<ConstraintLayout>(R.id.cateRootLl) }
                val nameTv by lazy { findView<TextView>(R.id.cateNameTv) }
                val numberTv by lazy { findView<TextView>(R.id.cateSelectNumberTv) }
                val data: ShopCateGoodsBean = getModel()
                nameTv.text = data.title
                if (selectedCatePosition == data.itemPosition) {
                    LogUtils.d("selectCate", selectedCatePosition)
                    root.setBackgroundColor(resources.getColor(R.color.white))
                    nameTv.setTextColor(resources.getColor(R.color.deepColor))
                    nameTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                } else {
                    root.setBackgroundColor(resources.getColor(R.color.translucent))
                    nameTv.setTextColor(Color.parseColor("#6D7278"))
                    nameTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                }
                // Queried on the main thread for every bind of this shop and category id. For
                // example, 120 items shows "99+", 5 shows "5", and 0 hides the badge.
                val countByShopAndGoods =
                    DataBase.getInstance(this@ShopDetailNewActivity).goodsDao().countByShopAndGoods(shopId, data.id)
                if(countByShopAndGoods>0) {
                    val countStr = if(countByShopAndGoods>99) "99+" else countByShopAndGoods.toString()
                    numberTv.text=countStr
                    numberTv.show()
                } else {
                    numberTv.hide()
                }
                root.setOnClickListener {
                    // A category with no goods has nothing to scroll to, so the tap is ignored and
                    // the highlight does not move.
                    if (data.goods.isEmpty()) return@setOnClickListener
                    // Collapses the header first so the goods list has the full height. It then
                    // updates the highlight and scrolls to the category's first good.
                    mAppBarLayout.setExpanded(false,true)
                    selectedCatePosition = data.itemPosition
                    cateAdapter.notifyDataSetChanged()
                    val first=data.goods.first()
                    scrollToGoods(first.id)
                }

            }
        }
        // The goods list mixes ShopCateModel headers, ShopGood rows and ActivityBean rows from
        // goodsItems. The scroll listener and scrollToGoods index into the same list.
        goodsRecyclerView.linear().setup {
            goodsAdapter=this
            addType<ShopCateModel>(R.layout.shop_detail_goods_header_item)
            addType<ShopGood>(R.layout.shop_detail_goods_item)
            addType<ActivityBean>(R.layout.shop_detail_goods_hold_item)
            models=goodsItems
            onBind {
                when (itemViewType) {
                    R.layout.shop_detail_goods_header_item->{
                    val tv = findView<TextView>(R.id.goodsHeaderTv)
                    val model = getModel<ShopCateModel>()
                    tv.text=model.title
                    // The category position is stored on the header view's tag.
                    tv.tag=model.catePosition
                    }
                    R.layout.shop_detail_goods_item->{
                        val avatarIv = findView<ImageView>(R.id.goodsAvatarIv)
                        val nameTv = findView<TextView>(R.id.goodsNameTv)
                        val monthTv = findView<TextView>(R.id.goodsMonthSaleTv)
                        val priceTv = findView<TextView>(R.id.goodsOriginalPriceTv)
                        val priceTipTv = findView<TextView>(R.id.goodsPriceTipTv)
                        val selectedTv = findView<TextView>(R.id.goodsLimitTv)
                        val price2Tv = findView<TextView>(R.id.goodsPriceTv)
                        val animButton = findView<AnimShopButton>(R.id.animButton)
                        val buyIv = findView<View>(R.id.buyIv)
                        val view = findView<View>(R.id.itemView)
                        val data = getModel<ShopGood>()
                        Log.d("AppLog", "店铺详情页 商品icon = ${data.image}")
                        GlideUtils.loadRounded(avatarIv,data.image,R.drawable.default_iv_bg,6)
                        nameTv.text=data.goods_name
                        price2Tv.text=data.price
                        monthTv.text="月销${data.sales_num}"
                        if(data.pt_buy_limit>0){
                            selectedTv.visibility = View.VISIBLE
                            selectedTv.text="限购${data.pt_buy_limit}份"
                        }else{
                            selectedTv.visibility = View.GONE
                        }
                        // With a discount (bt_money) greater than 0, the original price is shown
                        // and the displayed price becomes price minus bt_money to 2 decimals. For
                        // example, "20.00" with 5 shows "15.00".
                        if(data.bt_money>0){
                            priceTv.visibility = View.VISIBLE
                            priceTv.text="原价：¥"+ data.price
                            val subtract = ArithUtils.subtract(data.price, data.bt_money.toString(),2)
                            price2Tv.text=subtract
                            priceTipTv.visibility = View.VISIBLE
                        }else{
                            price2Tv.text=data.price.toString()
                            priceTipTv.visibility = View.GONE
                            priceTv.visibility = View.INVISIBLE
                        }
                        // Add and remove taps go through bindShopListener with this shop's id and
                        // the cart views. The resulting database change reaches this screen
                        // through the LiveData observer.
                        animButton.bindShopListener(this@ShopDetailNewActivity, data, shopId, parentLl, buyIv, imageCartIv)
                        view.setOnClickListener {
                            GoodsDetailNewActivity.launch(this@ShopDetailNewActivity, data.id)
                        }
                    }
                }
            }
        }
        goodsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Tracks the total scroll for scrollToGoods; it is updated even while syncing is
                // paused, so the estimate stays consistent.
                scrollOffset = scrollOffset - dy
                if (syncCateOnScroll) {
                    // The layout position of the top child indexes goodsItems. Only when that item
                    // is a category header does the side list change; a good at the top keeps the
                    // current category.
                    val firstVisibleItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0))
                    val item = goodsItems[firstVisibleItemPosition]
                    if (item is ShopCateModel) {
                        selectCate(item.catePosition)
                    }
                }

            }
        })
    }

    /**
     * 评论列表
     */
    private fun initEvaluateRv() {
        val layoutManager = CenterRvLayoutManager(this, RecyclerView.VERTICAL, false)
        evaluateRv.layoutManager = layoutManager

        // A new adapter over evaluateList is built each time the detail loads, after the list has
        // been refilled.
        val cateAdapter = object : RecyclerAdapter<Evaluate>(evaluateList) {
            override fun RecyclerViewHolder.bindData(item: Evaluate, position: Int) {
                val userAvatarIv = getView<ImageView>(R.id.userAvatarIv)
                val userNameTv = getView<TextView>(R.id.userNameTv)
                val dateTv = getView<TextView>(R.id.dateTv)
                GlideUtils.loadCircle(userAvatarIv,item.user.avatar)
                userNameTv.text=item.user.nickname
                val dformat = SimpleDateFormat("yyyy-MM-dd HH:mm")
                // createtime is in seconds; its string form is parsed to a Long and multiplied by
                // 1000 to get milliseconds. It is then formatted with the device's default time
                // zone.
                dateTv.text=dformat.format(Date(item.createtime.toString().toLong() * 1000))
                getView<RatingStarView>(R.id.ratingStarView).setRating(item.level)
                getView<TextView>(R.id.evaluateContentTv).text=item.content
                val imageList = getView<NestFullGridView>(R.id.imagelist)
                val images = item.images
                // The image grid gets an adapter and click handler only when the review has
                // images; otherwise it is hidden.
                if(images.isNotEmpty()){
                    imageList.visibility = View.VISIBLE
                    imageList.adapter= EvaluateImageAdapter(R.layout.goods_eva_image_list_item,images.toMutableList())
                    imageList.setOnItemClickListener(EvaluateImageClickListener(this, images))
                }else{
                    imageList.visibility = View.GONE
                }
            }

            override fun getLayoutIdByType(viewType: Int): Int {
                return R.layout.shop_detail_evaluate
            }
        }

        cateAdapter.setListener { }
        evaluateRv.adapter = cateAdapter
    }

    /**
     * 商家Rv列表
     */
    private fun initAddressRv() {
        val layoutManager = CenterRvLayoutManager(this, RecyclerView.VERTICAL, false)
        shopAddressRv.layoutManager = layoutManager
        // Bound to addressList, which loadShopDetail fills with a single row built from the
        // detail's address, hours and phone.
        val cateAdapter = object : RecyclerAdapter<ShopDetailAddressTempBean>(addressList) {
            override fun RecyclerViewHolder.bindData(item: ShopDetailAddressTempBean, position: Int) {
                val mAddressTv = getView<TextView>(R.id.shopAddressTv)
                val businessTimeTv = getView<TextView>(R.id.shopBusinessTimeTv)
                val dialTv = getView<TextView>(R.id.shopDialTv)
                mAddressTv.text=item.address
                businessTimeTv.text=item.business_time
                dialTv.text=item.call
            }

            override fun getLayoutIdByType(viewType: Int): Int {
                return R.layout.shop_detail_info
            }
        }
        cateAdapter.setListener { }
        shopAddressRv.adapter = cateAdapter
    }

    fun loadShopDetail(){
        request<NetResult<ShopDetailBean>> {
            // Shows a loading dialog while waiting and a toast on failure; onRetry reissues this
            // same request.
            loadingStatus { ViewLoadingStatus.LOADING_DIALOG }
            errorStatus { ViewErrorStatus.ERROR_TOAST }
            requestApi { LoadShopDetail() }
            onSuccess {
                // Stored before any view is filled, so share, submit and the open/closed check see
                // the new detail.
                shopDetail=data
                data?.let {detail->
                    shopBgView.loadImage(detail.promotion_img)
                    shopNameTv.text=detail.name
                    shopAvatarIv.loadRoundImage(detail.logo, R.drawable.default_image, 5)
                    scoreTV.text=detail.comment.toString()
                    saleTv.text = "月销" + detail.sales_num
                    distanceTv.text = "距离您${detail.distance}km"
                    evaluateList.clear()
                    evaluateList.addAll(data!!.evaluate)
                    initEvaluateRv()
                    // The hours are joined as "start - end", and the phone is passed through
                    // toString before being stored in the single address row.
                    val tempBean = ShopDetailAddressTempBean(detail.address, "${ detail.work_time } - ${ detail.work_end_time }", detail.phone.toString())
                    addressList.clear()
                    addressList.add(tempBean)
                    initAddressRv()
                    // Coupons from the detail feed the full-reduction strip. With none, both the
                    // label and the strip are hidden.
                    if(detail.coupon.isNotEmpty()){
                        //初始化优惠券Rv
                        initCouponRv(detail.coupon)
                    }else{
                        shopFullReductionTv.hide()
                        fullCutRv.hide()
                    }
                    shopDesTv.text = "营业时间：${ detail.work_time }-${ detail.work_end_time }，店铺关门导致订单取消引起的白跑跑腿费由亲进行承担哦～"

                    if (detail.phone.isNullOrEmpty())
                        shopPhoneTv.hide()
                }
                // Called after the detail is stored, even when data is null, so the first cart
                // summary can read store_work_status.
                observeCartData()
            }
        }
    }

    /**
     * 优惠券RV
     */
    private fun initCouponRv(data:List<ShopCoupon>) {
        Log.d("AppLog", "initCouponRv list size = ${data.size}")
        val couponAdapter=CouponAdapter2(data)
        couponAdapter.setListener { }
        fullCutRv.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        fullCutRv.adapter=couponAdapter
    }

    private fun loadCoupons(){
        request<NetResult<MutableList<ShopCouponBean>>> {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestApi { loadErrandCoupons() }
            onSuccess {
                couponList.clear()
                data?.let {list->
                    for(item in list)
                        // Each bean is repeated number times. For example, beans with number 2 and
                        // 3 give five entries and the text "x5".
                        for(i in 0 until item.number)
                            couponList.add(item)
                    couponCountTv.text="跑腿费免单券x${couponList.size}张"
                }
            }
        }
    }



    fun observeCartData(){
        // The guard stops a second observer from being added when the detail loads again (for
        // example through onRetry), so each change is handled once.
        if(liveData.hasObservers().not()){
            liveData.observe(this,Observer {
                refreshCartSummary()
                // Both lists are rebound because the side badges and the item buttons read their
                // counts from the database.
                cateAdapter.notifyDataSetChanged()
                goodsAdapter.notifyDataSetChanged()
            })
        }
    }

    private fun refreshCartSummary(){
        var total=0
        var price=0.0
        // Adds up the item count and the discounted line totals from the current LiveData value.
        // When the value is null, both stay 0.
        liveData.value?.forEach {
            total+=it.number
            // Each line is (price − bt_money) to 2 decimals, times number. For example, price
            // "12.50", bt_money 2 and number 3 give 10.50 × 3 = 31.5.
            val btPrice = ArithUtils.subtract(it.price, it.bt_money.toString(),2)
            price=ArithUtils.add(price,ArithUtils.multiply(btPrice.toDouble(),it.number))
        }
        totalTv.text=price.toString()
        if (total > 0){
            if(total>99) unredNumTv.text ="99+"
            else unredNumTv.text =total.toString()
            unredNumTv.show()
            imageCartIv.isSelected=true
            submitTv.isEnabled=true
        }
        else {
            unredNumTv.visibility =View.INVISIBLE
            imageCartIv.isSelected=false
            submitTv.isEnabled=false
        }
        // Checked after the count, so a shop that is not open (status other than 1) disables
        // submit even with items in the cart; while shopDetail is null it also shows as closed.
        if(shopDetail?.store_work_status==1){
            submitTv.text="立即下单"
        }else{
            submitTv.text="休息中"
            submitTv.isEnabled=false
        }
        // Pushes the current items into the popup only if it has been created; otherwise the popup
        // will read them when built.
        shopCarPop?.let {
            it.setGoodsList(liveData.value?: mutableListOf())
        }
    }

    /***
     * 滚动商品列表到指定商品
     */
    fun scrollToGoods(goodsId:String) {
        //记录当前的位置
        var pos = 0

        // Estimates the pixel offset without measuring rows: each header or other non-good row
        // adds 40, and each good before the target adds 100.
        for (good in goodsItems) {
            if (good is ShopGood){
                if(good.id==goodsId) {
                    // For example, [header, A, B] with target B: pos reaches 140, so the target is
                    // (140 − 40) converted with the dp extension plus scrollOffset, which is zero
                    // or negative after earlier scrolling.
                    val calcuTo=(pos-40).dp+scrollOffset
                    // Pauses header-based category syncing for 1000 ms, so the smooth scroll does
                    // not move the highlight back to other categories it passes through.
                    syncCateOnScroll = false
                    goodsRecyclerView.smoothScrollBy(0,calcuTo)
                    goodsRecyclerView.postDelayed({ syncCateOnScroll = true },1000)
                    return
                }
                else
                    pos+=100
            }else{
                pos+=40
            }
        }
    }

    fun selectCate(catePosition: Int) {
        // Same category: nothing to do. Otherwise the side list is rebound and scrolled so the
        // category sits at the top, which assumes catePosition is also its adapter position in
        // cateItems.
        if (selectedCatePosition != catePosition) {
            selectedCatePosition = catePosition
            cateAdapter.notifyDataSetChanged()
            // Throws if the side list has no layout manager; linear() in initCateAndGoodsRv sets
            // one.
            val layoutManager = cateRecyclerView.layoutManager!!
            if (layoutManager is LinearLayoutManager) {
                layoutManager.scrollToPositionWithOffset(catePosition, 0)
            }
        }
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int=R.layout.shop_detail_new_activity

    /** The ApiService, for the split-out loaders (LoadShopDetail, ErrandCouponLoader). */
    fun getNetHelper() = netApi

    /**
     * The base handling runs first.
     */
    override fun onRetry(errorMsgBean: NetMsgBean) {
        super.onRetry(errorMsgBean)
        // A retry from the error view requests the detail again.
        loadShopDetail()
    }

}
