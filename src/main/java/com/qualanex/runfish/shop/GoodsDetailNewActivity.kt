/*
 * Shows one shop item's detail screen: a picture banner, price and subsidy, a details/reviews
 * pager, a paged review list, and a bottom cart bar tied to the local cart database. initView
 * wires the toolbar, the banner, the bottom buttons and the app bar fade, then calls
 * loadGoodsDetail. That call runs the detail request by hand through RequestLaunch callbacks and a
 * LiveData the base class observes. On success it fills the header, builds the pager and tabs,
 * binds the add-to-cart button, and starts observing the cart for the item's store. The cart
 * observer keeps the totals, badge, order button and popup in step with the database.
 */
package com.qualanex.runfish.shop

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseList2Activity
import com.qualanex.runfish.base.common.ui.ShareWebPty2Activity
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.shop.GoodsDetailBean
import com.qualanex.runfish.bean.shop.GoodsEntity
import com.qualanex.runfish.bean.shop.GoodsEvaBean
import com.qualanex.runfish.bean.shop.ShopGood
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.image.bindShopListener
import com.qualanex.runfish.room.DataBase
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullGridView
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullListViewAdapter
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullViewHolder
import com.solrebex.toolslibrary.library.picture.ImageBrowserActivity
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.RequestListenerBuilder
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.net.bean.NetMsgBean
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.MathUtils
import com.solrebex.toolslibrary.utils.ToolbarUtils
import com.solrebex.toolslibrary.utils.extensions.loadCircleAvatar
import com.solrebex.toolslibrary.utils.extensions.loadImage
import com.solrebex.toolslibrary.utils.extensions.loadRoundImage
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import com.solrebex.toolslibrary.utils.showToast
import com.solrebex.toolslibrary.utils.TimeUtils
import com.solrebex.toolslibrary.widget.ScrollableHelper
import com.xuexiang.xui.utils.StatusBarUtils
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import dev.DevUtils
import kotlinx.android.synthetic.main.goods_detail_activity_new2.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The base class loads review pages through requestPage and draws each one with bindItem, using
 * getItemLayoutId for the row layout.
 */
class GoodsDetailNewActivity : BaseList2Activity<GoodsEvaBean>() {

    /**
     * Read from the "id" intent extra in initView, falling back to an empty string. It is sent
     * with the detail request, the review page request and the cart count lookup.
     */
    lateinit var goodsId: String
    lateinit var bannerView: Banner<String, BannerImageAdapter<String>>
    /**
     * Cached app bar scroll range. It is the denominator for the toolbar fade and is refreshed
     * whenever the range changes.
     */
    private var scrollRange = 0
    /**
     * Created lazily on the first tap of the bottom bar, then only toggled on later taps.
     */
    private var shopCarWindow: ShopCarPopWindow? = null
    /**
     * Tracks the status bar style last applied, so setStatusBarLight can skip calls that would not
     * change it.
     */
    private var statusBarLight = false
    /**
     * Stays null until the detail request succeeds, so the share and order buttons do nothing
     * before then.
     */
    var goodsDetail: GoodsDetailBean? = null
    private val fragments = mutableListOf<Fragment>()
    /**
     * Set to the item's store_id after a successful load and passed to ShopCarPopWindow when the
     * popup is first built.
     */
    var sku = ""
    /**
     * Tab labels in page order. The pager's count, its page titles and the custom tab views all
     * index into this list, so it must line up with fragments.
     */
    private val tabTitles = listOf("详情", "评价")

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Starts with a light status bar, which suits the transparent toolbar over the banner
        // picture.
        setStatusBarLight(true)
        ToolbarUtils.fitStatusBar(toolbar)
        val statusHeight = ToolbarUtils.getStatusBarHeight()
        AppUtils2.setViewSize(topTempLl, ViewGroup.LayoutParams.MATCH_PARENT, statusHeight)
        // The strip behind the status bar and the toolbar both start fully transparent; the offset
        // listener fades them in later.
        topTempLl.setBackgroundColor(Color.parseColor("#00FFFFFF"))
        Log.d("shop_debug", "DevUtils.getTopActivity() = ${DevUtils.getTopActivity().javaClass.name}")
        ivBarLeft.visibility = View.VISIBLE
        ivBarLeft.setImageResource(R.drawable.ic_goods_detail_back)
        ivBarLeft.setOnClickListener {
            finish()
        }
        tvBarTitle.text = "商品详情"
        // The title starts invisible and fades to black together with the toolbar background.
        tvBarTitle.setTextColor(Color.parseColor("#00FFFFFF"))
        ivBarRight.visibility = View.VISIBLE
        ivBarRight.setImageResource(R.drawable.ic_goods_detail_share)
        ivBarRight.setOnClickListener {
            goodsDetail?.let {
                // Share price is the list price minus the subsidy, rounded to 2 decimals by
                // MathUtils. For example, price "12.50" with bt_money 2.5 gives 10.00.
                val price = MathUtils.subtract(it.price, it.bt_money.toString(), 2)
                ShareWebPty2Activity.launch(
                    this,
                    it.image,
                    price,
                    it.bt_money.toString(),
                    it.price,
                    it.goods_name,
                    it.share_url,
                    1
                )
            }
        }
        toolbar.elevation = 0f
        toolbar.setBackgroundColor(Color.parseColor("#00FFFFFF"))

        // Must be set before loadGoodsDetail runs, because the request closure reads it.
        goodsId = intent.getStringExtra("id") ?: ""
        Log.e("Pty_Activity", "activity enter ==> ${javaClass.name}")
        // The layout view is cast to a typed Banner so setDatas can accept the item's image URLs
        // later. It starts with an empty list until the detail arrives.
        bannerView = imageIv as Banner<String, BannerImageAdapter<String>>
        bannerView
            .setAdapter(object : BannerImageAdapter<String>(mutableListOf()) {
                override fun onBindView(
                    holder: BannerImageHolder,
                    data: String,
                    position: Int,
                    size: Int
                ) {
                    holder.imageView.loadImage(
                        data,
                        R.drawable.default_image_360_360
                    )
                }

            }).addBannerLifecycleObserver(this)
            .setIndicator(CircleIndicator(this))

        bottomPriceLl.setOnClickListener {
            // imageCartIv is selected only when updateCartSummary finds at least one item in the
            // store's cart, so an empty cart never opens the popup.
            if (!imageCartIv.isSelected) {
                return@setOnClickListener
            }
            if (shopCarWindow == null) {
                // Built once with the current sku and anchored above the cart bar. Later taps
                // reuse the same instance through toggle.
                shopCarWindow = XPopup.Builder(this)
                    .hasShadowBg(true)
                    .atView(bottomView)
                    .isClickThrough(true)
                    .atView(cartPopLl)
                    .popupPosition(PopupPosition.Top)
                    .asCustom(
                        ShopCarPopWindow(
                            this,
                            parentLl, imageCartIv, sku, supportFragmentManager
                        )
                    )
                    .show() as ShopCarPopWindow
            } else {
                shopCarWindow?.toggle()
            }
        }
        submitTv.setOnClickListener {
            // Ordering requires this item's count on the add button to be above zero; otherwise a
            // toast asks the user to choose a quantity.
            if (addShopBt.count > 0) {
                goodsDetail?.let {
                    ShopCreateOrderNewActivity.start(
                        this@GoodsDetailNewActivity, it.store_id, it.address,
                        it.address_id
                    )
                }
            } else {
                showToast("请选择购买数量")
            }
        }
        mAppBarLayout.addOnOffsetChangedListener(object : AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout> {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // The range can change after layout, so it is re-read on every callback before
                // being used.
                if (scrollRange != appBarLayout.totalScrollRange) {
                    scrollRange = appBarLayout.totalScrollRange
                }
                // Within 10 px of full collapse the icons turn dark and the status bar switches to
                // dark, to stay visible on the now-white toolbar.
                if (Math.abs(verticalOffset) > scrollRange - 10) {
                    ivBarLeft.setImageResource(R.drawable.ic_goods_detail_back_black)
                    ivBarRight.setImageResource(R.drawable.ic_goods_detail_share_black)
                    setStatusBarLight(false)
                } else {
                    ivBarLeft.setImageResource(R.drawable.ic_goods_detail_back)
                    ivBarRight.setImageResource(R.drawable.ic_goods_detail_share)
                    setStatusBarLight(true)
                }
                // Fade fraction is |offset| / (range - 10), capped at 1.0. For example, range 510
                // and offset -250 gives 250 / 500 = 0.5, and 0.5 × 255 gives an alpha of about
                // 128. The same alpha drives the toolbar, the status strip and the title text.
                var offset = MathUtils.divide(Math.abs(verticalOffset.toDouble()), scrollRange - 10, 2)
                offset = offset.coerceAtMost(1.0)
                val alpha = MathUtils.multiply(offset, 255, 0)
                toolbar.setBackgroundColor(
                    Color.argb(alpha.toInt(), 255, 255, 255)
                )
                topTempLl.setBackgroundColor(
                    Color.argb(alpha.toInt(), 255, 255, 255)
                )
                tvBarTitle.setTextColor(
                    Color.argb(alpha.toInt(), 0, 0, 0)
                )
            }
        })

        // The first detail load starts at the end of view setup, after every view it fills has its
        // listeners.
        loadGoodsDetail()
    }

    /**
     * Called from the detail success callback, because the web fragment needs the description HTML
     * text.
     */
    private fun setupPager(description: String) {
        fragments.add(GoodsWebFragment.newInstance(description))
        fragments.add(GoodsEvaFragment.newInstance(goodsId))

        val pagerAdapter =
            object : FragmentPagerAdapter(
                supportFragmentManager,
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
            ) {
                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return tabTitles.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return tabTitles[position]
                }

            }
        viewPager.adapter = pagerAdapter
        // Each fragment is cast to ScrollableHelper.ScrollableContainer, so both fragment types
        // must implement it. The first page is registered as the scroll target so the coordinated
        // layout scrolls the visible page's content.
        contentCL.helper.setCurrentScrollableContainer(fragments[0] as ScrollableHelper.ScrollableContainer)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The scroll target is moved to whichever page becomes current.
                contentCL.helper.setCurrentScrollableContainer(fragments[position] as ScrollableHelper.ScrollableContainer)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // setupWithViewPager creates the tabs from getPageTitle. This must happen before
        // setupTabLayout, which fetches those tabs by index and dereferences them with !!.
        tabLayout.setupWithViewPager(viewPager)
        // A limit of 2 keeps both pages in memory, so switching tabs does not rebuild the web view
        // or the review list.
        viewPager.offscreenPageLimit = 2
        viewPager.currentItem = 0
        setupTabLayout()
    }

    /**
     * Swaps each tab's view for a custom title plus underline. Index 0 starts highlighted in
     * orange and bold, and the rest start grey with the underline hidden.
     */
    private fun setupTabLayout() {
        for (i in 0 until fragments.size) {
            val tab = tabLayout.getTabAt(i)
            tab!!.setCustomView(R.layout.tab_main_layout)
            val tabView = tab.customView
            val titleTv = tabView!!.findViewById<TextView>(R.id.tab_title_tv)
            val underLine = tabView.findViewById<View>(R.id.under_line_view)
            titleTv.text = tabTitles[i]
            if (i == 0) {
                titleTv.setTextColor(Color.parseColor("#FFFF7600"))
                titleTv.paint.isFakeBoldText = true
                underLine.visibility = View.VISIBLE
            } else {
                titleTv.setTextColor(Color.parseColor("#FF333333"))
                titleTv.paint.isFakeBoldText = false
                underLine.visibility = View.INVISIBLE
            }

        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A custom view is inflated if one is missing, so styling never hits a null view.
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.tab_main_layout)
                }
                val tabView = tab.customView
                if (tabView != null) {
                    val titleTv = tabView.findViewById<TextView>(R.id.tab_title_tv)
                    titleTv.text = tabTitles[tab.position]
                    // Selected and unselected tabs both use 16sp, so only colour, bold and
                    // underline change. Both are set explicitly here.
                    titleTv.textSize = 16.0f
                    titleTv.setTextColor(Color.parseColor("#FFFF7600"))
                    titleTv.paint.isFakeBoldText = true
                    val underLine = tabView.findViewById<View>(R.id.under_line_view)
                    underLine.visibility = View.VISIBLE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.tab_main_layout)
                }
                val tabView = tab.customView
                if (tabView != null) {
                    val titleTv = tabView.findViewById<TextView>(R.id.tab_title_tv)
                    titleTv.text = tabTitles[tab.position]
                    titleTv.textSize = 16.0f
                    titleTv.setTextColor(Color.parseColor("#ff333333"))
                    titleTv.paint.isFakeBoldText = false
                    val underLine = tabView.findViewById<View>(R.id.under_line_view)
                    underLine.visibility = View.INVISIBLE
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Keeps the tab indicator following the finger while the pages are dragged.
                tabLayout.setScrollPosition(position, positionOffset, true, true)
            }

            override fun onPageSelected(position: Int) {
                val tab = tabLayout.getTabAt(position)
                tab?.select()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun setStatusBarLight(isLight: Boolean) {
        // The offset listener calls this on every scroll step, so the guard calls StatusBarUtils
        // only on a real change. Because the flag differs from isLight at this point, flipping it
        // leaves it equal to isLight.
        if (statusBarLight == isLight) return
        statusBarLight = !statusBarLight
        StatusBarUtils.initStatusBarStyle(this, isLight)
    }

    /**
     * Runs the detail request from a RequestLaunch configuration. It posts a loading state if one
     * is configured, then launches the call in lifecycleScope. A null result or a code missing
     * from the app's success codes is turned into a ServerException. Every failure goes through
     * the exception handler, which posts an error state.
     */
    private fun loadGoodsDetail() {
        val liveData = MutableLiveData<BasicResultProvider<*>>()
        val defaultRequest: (suspend CoroutineScope.() -> NetResult<GoodsDetailBean?>)? = null
        if (!liveData.hasActiveObservers()) {
            // observeLiveData comes from the base class. Linking this fresh LiveData to it lets
            // the base class react to the loading, error and success values posted below.
            observeLiveData(liveData)
        }
        val requestLaunch = RequestLaunch<NetResult<GoodsDetailBean?>>()
        // LOADING_NO means no loading state is posted at the start, so the screen shows no loading
        // dialog. ERROR_VIEW makes failures show the error view, whose retry calls onRetry.
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
        requestLaunch.errorStatus { ViewErrorStatus.ERROR_VIEW }
        requestLaunch.requestApi {
            val result = netApi.getGoodsDetails(goodsId)
            result
        }
        requestLaunch.onError { e, errorBean ->
            Log.d("shop_debug", "商品详情 onError ==> $e")
            Log.d("shop_debug", "商品详情 onError ==> ${e.message}")
            Log.d(
                "shop_debug",
                "商品详情 onError ==> ${errorBean.errorMsg}, ${errorBean.code}"
            )
        }
        requestLaunch.onSuccess {
            // The detail is stored before any view is filled, so the share and order handlers and
            // updateCartSummary can read it.
            goodsDetail = data
            data?.let { detail ->
                Log.d("shop_debug", "images size = ${detail.images.size}")
                bannerView.setDatas(detail.images)
                nameTv.text = detail.goods_name
                saleNumTv.text = "月销售${detail.sales_num}"
                // With a subsidy, the shown price is price minus bt_money, and the original price
                // and subsidy labels are shown. Without one, both labels are hidden and the raw
                // price is shown.
                if (detail.bt_money > 0) {
                    val price = MathUtils.subtract(detail.price, detail.bt_money.toString(), 2)
                    priceTv.text = price
                    oldPriceTv.text = "原价：¥${detail.price}"
                    subsidyTv.visibility = View.VISIBLE
                    subsidyTv.text = "已补¥${detail.bt_money}"
                } else {
                    priceTv.text = detail.price.toString()
                    oldPriceTv.visibility = View.GONE
                    subsidyTv.visibility = View.GONE
                }
                // A purchase limit above zero is shown as a label; zero or less hides the label.
                if (detail.pt_buy_limit > 0) {
                    limitBuyTv.visibility = View.VISIBLE
                    limitBuyTv.text = "限购${detail.pt_buy_limit}份"
                } else {
                    limitBuyTv.visibility = View.GONE
                }
                Log.d(
                    "shop_debug",
                    "商品详情 onSuccess ==> ${detail.description}"
                )
                setupPager(detail.description)
                // Binds the add/remove button to a cart entry built from the detail, scoped to the
                // store, with parentLl, addIv and imageCartIv passed in as well.
                addShopBt.bindShopListener(
                    this@GoodsDetailNewActivity,
                    ShopGood(
                        detail.id,
                        detail.goods_name,
                        detail.image,
                        detail.price,
                        bt_money = detail.bt_money,
                        cateId = detail.goods_category
                    ),
                    detail.store_id, parentLl, addIv, imageCartIv
                )
                addShopBt.show()
                addShopBt.invalidate()
                sku = detail.store_id
                // Cart observation can only start here, because it needs the store id from the
                // detail.
                observeCart(detail.store_id)
            }
        }
        // Each status falls back to a default when its callback is unset. Here both callbacks are
        // set, so errorStatus is ERROR_VIEW and loadingStatus is LOADING_NO.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // An empty result object carries the loading and error state to the observer
        val constructor = NetResult::class.java.getDeclaredConstructor()
        // The no-arg constructor is reached through reflection with accessibility turned on, which
        // allows creating it even when it is not public.
        constructor.isAccessible = true
        val provider: BasicResultProvider<*> = constructor.newInstance()
        // With LOADING_NO, as configured above, this block is skipped and nothing is posted before
        // the request.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        // Catches both the ServerExceptions thrown below and any exception from the network call.
        // It converts the throwable to an error bean, marks it with the configured error status,
        // runs the onError callback, and posts the provider so the observer shows the error.
        val handler = CoroutineExceptionHandler { _, throwable ->
            val errorBean = throwable.toErrorBean()
            errorBean.status = errorStatus.viewStatus
            provider.msgBean = errorBean
            LogUtils.d("exceotion", throwable.message ?: errorBean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(throwable, errorBean)
            liveData.value = provider
        }
        lifecycleScope.launch(handler) {
            // The configured requestApi closure is used. defaultRequest is the fallback only when
            // no request was set.
            val result = if (requestLaunch.requestCallBack == null) {
                defaultRequest?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            if (result == null) {
                // A null response becomes a server error with code 100800, so it takes the same
                // error path as other failures.
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            // Any response code not in the app-wide success list is raised with the server's own
            // code and message.
            if (!BaseApplication.instance.resultConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            // On success the response itself is posted, not the provider, and the success callback
            // then runs with the response as its receiver.
            liveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }

    /**
     * The store's cart rows are watched through Room LiveData, so every change to the cart
     * refreshes the summary. The same change also re-syncs this item's count on the add button.
     */
    private fun observeCart(store_id: String) {
        DataBase.getInstance(this)
            .goodsDao()
            .getStoreGoods(store_id)
            .observe(this) { list ->
                updateCartSummary(list)
                val count =
                    DataBase.getInstance(this).goodsDao().getGoods(goodsId)?.number ?: 0
                if (count != addShopBt.count) {
                    addShopBt.setNumber(count)
                    addShopBt.invalidate()
                }
            }
    }

    /**
     * Totals the cart: count is the sum of quantities, and price is the sum of (price - bt_money)
     * × quantity. For example, one row at "10.00" with bt_money 2 and quantity 3 adds 3 to the
     * count and 8.00 × 3 = 24.0 to the total.
     */
    private fun updateCartSummary(list: List<GoodsEntity>?) {
        var shopNum = 0
        var price = 0.0
        list?.forEach {
            shopNum += it.number
            val curP = MathUtils.subtract(it.price, it.bt_money.toString(), 2)
            price = MathUtils.add(price, MathUtils.multiply(curP.toDouble(), it.number))
        }
        // The total is shown as the raw Double text, for example "24.0".
        totalTv.text = "$price"
        if (shopNum > 0) {
            // Badge counts above 99 are capped, so 120 items shows "99+".
            unredNumTv.text = if (shopNum > 99) "99+" else "$shopNum"
            unredNumTv.show()

            imageCartIv.isSelected = true
            submitTv.isEnabled = true
        } else {
            unredNumTv.visibility = View.INVISIBLE
            imageCartIv.isSelected = false
            submitTv.isEnabled = false
        }
        // The store status overrides the cart state: unless store_work_status is 1, the button
        // shows the resting text and is disabled even with items in the cart.
        if (goodsDetail?.store_work_status == 1) {
            submitTv.text = "立即下单"
        } else {
            submitTv.text = "休息中"
            submitTv.isEnabled = false
        }
        // The popup, if it exists, gets the same list; a null list is replaced by an empty one.
        shopCarWindow?.setGoodsList(list ?: mutableListOf())
    }

    /**
     * A retry from the error view starts a fresh detail load.
     */
    override fun onRetry(errorMsgBean: NetMsgBean) {
        // The base class handles its retry state first, then the whole detail load runs again.
        super.onRetry(errorMsgBean)
        loadGoodsDetail()
    }

    override fun getLayoutId(): Int {
        return R.layout.goods_detail_activity_new2
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.goods_eva_list_item
    }

    override suspend fun requestPage(
        params: Map<String, String>,
        isFirst: Boolean
    ): ListResult<GoodsEvaBean> {
        // Each review page request copies the paging parameters and adds goods_id, so only this
        // item's reviews are loaded.
        return netApi.getEvaluateList(HashMap<String, String?>(params).apply { put("goods_id", goodsId) })
    }

    /**
     * Fills one review row: avatar, time, name and text, plus a photo grid that is hidden when the
     * review has no images.
     */
    override fun bindItem(holder: RecyclerViewHolder, item: GoodsEvaBean, position: Int): Unit = with(holder) {
        (getView(R.id.avatar) as ImageView).loadCircleAvatar(item.user.avatar, R.drawable.base_user_avatar_default)
        (getView(R.id.parse_tv) as TextView).text = TimeUtils.formatTime(item.createtime * 1000L)
        setText(R.id.name, item.user.nickname)
        setText(R.id.content_tv, item.content)
        val nestFullListView = getView(R.id.imagelist) as NestFullGridView
        val images = item.images
        if (images.isEmpty()) {
            nestFullListView.visibility = View.GONE
        } else {
            nestFullListView.visibility = View.VISIBLE
            val adapter = object : NestFullListViewAdapter<String>(R.layout.goods_eva_image_list_item, images) {
                override fun onBind(pos: Int, item: String, holder: NestFullViewHolder) {
                    val imageIv = holder.getView(R.id.imageview) as ImageView
                    // Each photo is loaded with rounded corners, passing 6 as the corner argument.
                    imageIv.loadRoundImage(item, R.drawable.default_image_360_360, 6)
                }
            }
            nestFullListView.setAdapter(adapter)
            nestFullListView.setOnItemClickListener(object : NestFullGridView.OnItemClickListener {
                override fun onItemClick(parent: NestFullGridView, view: View, position: Int) {
                    // Tapping a photo opens the image browser over all of this review's images,
                    // starting at the tapped position.
                    ImageBrowserActivity.start(holder.itemView.context, images, "", position)
                }

                override fun onLongItemClick(parent: NestFullGridView, view: View, position: Int) {
                }
            })
        }

    }

    override fun getListenerBuilder(): RequestListenerBuilder {
        val builder = RequestListenerBuilder()
        builder.checkCanRefresh {
            // The refresh check always returns false for this list.
            false
        }
        builder.onRequestSuccess {

        }
        return builder
    }

    companion object Launcher {
        /** MainFragment reaches the launcher through this name. */
        val launcher: Launcher get() = this

        /**
         * Starts the detail screen for one item, passing its id as the "id" extra that initView
         * reads.
         */
        fun launch(context: Context, id: String) {
            val intent = Intent(context, GoodsDetailNewActivity::class.java).putExtra("id", id)
            context.startActivity(intent)
        }
    }
}
