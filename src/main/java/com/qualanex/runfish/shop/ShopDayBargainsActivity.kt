/*
 * Shows a list of daily bargain goods for a location passed in the intent, filtered by a
 * horizontal strip of shop categories fetched from the server. initView starts the category
 * request first. Its success builds the strip, selects the fixed first entry and triggers the
 * first page load, and a failure triggers that load as well. Each category choice, from the strip
 * or from the full-category dialog, updates the shared cateId and selection flags and then reloads
 * from page one. requestPage sends that cateId with the location's coordinates. An AppBarLayout
 * offset listener fades the toolbar and status-bar spacer from transparent to white as the header
 * collapses, and swaps icons and status-bar style near the end.
 */
package com.qualanex.runfish.shop

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseList2Activity
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.DayBargainsBean
import com.qualanex.runfish.bean.LocationBean
import com.qualanex.runfish.bean.shop.ShopCateBean
import com.qualanex.runfish.home.ui.SelectRvShopCateDialog
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.image.GlideUtils
import com.qualanex.runfish.widget.CenterRvLayoutManager
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.RequestListenerBuilder
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.MathUtils
import com.solrebex.toolslibrary.utils.ToolbarUtils
import com.solrebex.toolslibrary.utils.extensions.loadRoundImage
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.android.synthetic.main.shop_day_bargains_activity.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * The base activity supplies the list adapter, paging and the ptrRequestListener reload. This
 * class supplies the layouts, the page request and the item binding.
 */
class ShopDayBargainsActivity : BaseList2Activity<DayBargainsBean>() {
    /**
     * Assigned only in setupTopRecycler, so it stays uninitialized until the category request
     * succeeds.
     */
    lateinit var topShopCateAdapter: RecyclerAdapter<ShopCateBean>
    /**
     * Receives positions picked in SelectRvShopCateDialog and uses them directly as indexes into
     * categories.
     */
    lateinit var selectListener: SelectCateListener
    /**
     * Last AppBarLayout offset seen. It is 0 when fully expanded and negative while collapsing,
     * and it is compared with each new offset to tell the scroll direction.
     */
    private var verticalOffset: Int = 0
    /**
     * Cached totalScrollRange, used as the fade denominator and the collapse threshold.
     */
    private var scrollRange = 0
    /**
     * Read from the "bean" extra. requestPage dereferences it with !!, and the search button
     * forwards it.
     */
    private var location: LocationBean? = null
    /**
     * Style currently applied to the status bar. It starts false, so the first
     * setStatusBarLight(true) call takes effect.
     */
    private var statusBarLight = false
    private var centerLayoutManager: CenterRvLayoutManager? = null
    /**
     * Shared by the strip adapter, the dialog and requestPage. While it is empty, categories are
     * treated as not loaded.
     */
    val categories = mutableListOf<ShopCateBean>();

    /**
     * Id of the selected category. It stays empty until categories load.
     */
    private var cateId = "";
    private var scrollingUp: Boolean = true;

    override fun initView(savedInstanceState: Bundle?) {
        // Categories are loaded before the base setup, and the first page is requested only once they are
        // ready. When they are already loaded it runs at once, so the first page request carries
        // the selected cate_id.
        fetchCategories { ptrRequestListener(true) }
        super.initView(savedInstanceState)
        Log.e("Pty_Activity", "activity enter ==> " + javaClass.name)
        location = intent.getParcelableExtra("bean")
        setStatusBarLight(true)
        //标题栏初始化
        ToolbarUtils.initToolbar(toolbar);
        val statusBarHeight = ToolbarUtils.getStatusBarHeight()
        AppUtils2.setViewSize(topTempLl, -1, statusBarHeight)
        topTempLl.setBackgroundColor(Color.parseColor("#00FFFFFF"))
        // Falls back to the "top_pic_temp" extra when "top_pic" is empty. If both are empty, no
        // header image is loaded.
        var topPic = intent.getStringExtra("top_pic");
        if (!TextUtils.isEmpty(topPic)) {
            GlideUtils.load(topPicIv, topPic);
        } else {
            topPic = intent.getStringExtra("top_pic_temp");
            if (!TextUtils.isEmpty(topPic)) {
                GlideUtils.load(topPicIv, topPic);
            }
        }

        ivBarLeft.visibility = View.VISIBLE
        ivBarLeft.setImageResource(R.drawable.ic_arrow_white_left)
        ivBarLeft.setOnClickListener { finish() }

        tvBarTitle.text = "";
        tvBarTitle.setTextColor(Color.parseColor("#FFFFFFFF"))

        ivBarRight.visibility = View.VISIBLE
        ivBarRight.setImageResource(R.drawable.ic_search_white)
        ivBarRight.setOnClickListener {
            val intent = Intent(this, SearchNewActivity::class.java)
            intent.putExtra("bean", location)
            startActivity(intent)
        }
        // The toolbar starts fully transparent with no shadow so the header image shows through.
        // The offset listener raises its alpha.
        toolbar.elevation = 0f;
        toolbar.setBackgroundColor(Color.parseColor("#00FFFFFF"))
        // Applies the same selection steps as a tap in the strip: clear all flags, mark the pick,
        // store its id, then reload from the first page.
        selectListener = object : SelectCateListener {
            override fun onNumChanged(tag: Int) {
                categories.onEach { it.selected = false };
                categories[tag].selected = true;
                cateId = categories[tag].id;
                val tag1 =   categories[tag].title
                centerLayoutManager!!.smoothScrollToPosition(recyclerView, RecyclerView.State(), tag)
                topShopCateAdapter.notifyDataSetChanged();
                ptrRequestListener(true)
                Log.d("AppDebug", "店铺分类选择：${tag1}")
            }

        }

        // Hands the shared categories list and selectListener to the dialog, so a pick comes back
        // through onNumChanged.
        allCateIv.setOnClickListener {
            SelectRvShopCateDialog().apply {
                setData(categories as ArrayList<ShopCateBean>,selectListener)
            }.show(supportFragmentManager,"");
        }

        // Pull-to-refresh reloads from the first page, keeping the current cateId.
        swipe_refresh_layout.setOnRefreshListener { ptrRequestListener(true) }
        mAppBarLayout.addOnOffsetChangedListener(object : AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout> {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (scrollRange != appBarLayout.totalScrollRange) {
                    scrollRange = appBarLayout.totalScrollRange;
                }

                Log.d("AppDebug", "天天特价 totalScrollRange ========> ${appBarLayout.totalScrollRange}")
                val toolbarHeight = toolbar.height
                val ratio = -toolbarHeight/2
                // Refresh is allowed only while the bar is fully expanded, so a pull inside a
                // collapsed header does not start a reload.
                if ((verticalOffset>=0)){
                    swipe_refresh_layout.isEnabled = true;//向下拉会触发刷新
                }else{
                    swipe_refresh_layout.isEnabled = false;//向上推不会触发刷新
                }
                // A smaller new offset than the stored one means the header moved up (collapsing).
                // A larger one, starting from an offset at or below zero, means it moved down.
                if (this@ShopDayBargainsActivity.verticalOffset > verticalOffset) {
                    //向上滑
                    if (this@ShopDayBargainsActivity.verticalOffset < 0) {
                        //真正向上滑
                        Log.d(
                            "AppDebug", "天天特价 ========> 向上滑动了 $verticalOffset"
                        )
                        scrollingUp = true;
                    }
                } else if (this@ShopDayBargainsActivity.verticalOffset < verticalOffset && this@ShopDayBargainsActivity.verticalOffset <= 0) {
                    //向下滑
                    Log.d(
                        "AppDebug", "天天特价 ========> 向下滑动了 $verticalOffset"
                    );
                    scrollingUp = false;
                }
                this@ShopDayBargainsActivity.verticalOffset = verticalOffset;
                // Treats the bar as collapsed within 5 px of the end. With scrollRange 305, an
                // offset of -301 gives 301 > 300, so dark icons and a light status bar apply.
                if (Math.abs(verticalOffset) > scrollRange-5) {
                    //滑完了
                    ivBarRight.setImageResource(R.drawable.ic_search_black)
                    ivBarLeft.setImageResource(R.drawable.ic_arrow_black_left)
                    tvBarTitle.setTextColor(Color.parseColor("#FF333333"))
                    setStatusBarLight(false)
                } else {
                    ivBarRight.setImageResource(R.drawable.ic_search_white)
                    ivBarLeft.setImageResource(R.drawable.ic_arrow_white_left)
                    tvBarTitle.setTextColor(Color.parseColor("#FFFFFFFF"))
                    setStatusBarLight(true)
                }
                // Alpha is |offset| / (scrollRange - 5), capped at 1 and scaled to 255. With
                // scrollRange 305 and offset -150 this gives 0.5, about half opacity; from -300 on
                // it is fully opaque white.
                var offset = Math.abs(verticalOffset).toDouble()
                offset = MathUtils.divide(
                   offset,
                   scrollRange-5,2
                );
                if (offset>1) offset = 1.0;
                offset =  MathUtils.multiply(offset,255,0);
                toolbar.setBackgroundColor(Color.argb(offset.toInt(),255,255,255))

                // The status-bar spacer gets the same alpha, so it fades together with the
                // toolbar.
                topTempLl.setBackgroundColor(Color.argb(offset.toInt(),255,255,255))

            }

        })

        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFFFF"))
        // Opening goods detail requires login. When requireLogin returns false, nothing opens.
        adapter.setListener {
            onItemClick { bean, position, _ ->
                if (AppUtils2.requireLogin(this@ShopDayBargainsActivity)) {
                    GoodsDetailNewActivity.launch(this@ShopDayBargainsActivity, bean.id.toString())
                }
            }
        }
    }

    /**
     * The guard keeps the status-bar style from being reapplied on every offset callback when
     * nothing changed.
     */
    private fun setStatusBarLight(light: Boolean) {
        if (statusBarLight == light) return;
        // Since light differs from the flag here, flipping the flag is the same as setting it to
        // light.
        statusBarLight = !statusBarLight;
        com.xuexiang.xui.utils.StatusBarUtils.initStatusBarStyle(this, light);
    }

    /**
     * Runs the category request only while categories is empty; otherwise it calls onReady at
     * once. It drives the RequestLaunch callbacks by hand: it reads the configured statuses, posts
     * a loading state to a local LiveData when loading is enabled, and launches the request in
     * lifecycleScope. Success or any thrown exception is routed to the matching callbacks, and
     * either route calls onReady.
     */
    private fun fetchCategories(onReady: () -> Unit) {
        if (categories.isEmpty()) {
            val liveData = MutableLiveData<BasicResultProvider<*>>()
            if (!liveData.hasActiveObservers()) {
                observeLiveData(liveData)
            }
            val requestLaunch = RequestLaunch<NetResult<MutableList<ShopCateBean>>>().apply {
                // Both statuses are set to NO, so this request shows neither a loading dialog nor
                // an error toast. The fallbacks below apply only when a callback is absent.
                loadingStatus { ViewLoadingStatus.LOADING_NO }
                errorStatus { ViewErrorStatus.ERROR_NO }
                requestApi { netApi.getStoreCate() }
                onSuccess {
                    categories.clear()
                    // The fixed entry with id "0" always comes first, so a successful load yields
                    // at least one category and selects it.
                    categories.add(ShopCateBean("0", "智能推荐"))
                    // When data is null only the fixed entry is shown, and onReady below still runs.
                    data?.let { list ->
                        categories.addAll(list)
                    }
                    if (categories.size > 0) {
                        categories[0].selected = true
                        cateId =  categories[0].id
                    }
                    // The strip is built only after the list is filled, because its adapter holds
                    // the categories list itself.
                    setupTopRecycler()
                    onReady()
                }
            }
            val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
            val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
            val loadingMsg = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
            // the result holder is created through its declared constructor to carry the loading state
            val constructor = NetResult::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val provider = constructor.newInstance() as BasicResultProvider<*>
            // With LOADING_NO configured above, no loading value is posted.
            if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
                provider.msgBean.status = loadingStatus.viewStatus
                provider.msgBean.loadingMsg = loadingMsg
                liveData.value = provider
            }
            requestLaunch.onStartCallBack?.invoke()
            // On failure, categories stays empty, so the onReady call here makes requestPage send
            // an empty cate_id.
            val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
                val msgBean = throwable.toErrorBean()
                msgBean.status = errorStatus.viewStatus
                provider.msgBean = msgBean
                LogUtils.d("exceotion", throwable.message ?: msgBean.errorMsg)
                requestLaunch.onErrorCallBack?.invoke(throwable, msgBean)
                liveData.value = provider
                onReady()
            }
            lifecycleScope.launch(exceptionHandler) {
                // A missing request callback, or a response code outside the configured
                // successCode list, is turned into a ServerException, which goes to
                // exceptionHandler.
                val result = requestLaunch.requestCallBack?.invoke(this)
                    ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
                if (!BaseApplication.getInstance().getNetConfig().successCode.contains(result.code)) {
                    throw NetExceptionHandle.ServerException(result.code, result.msg)
                }
                // Order on success: post the result, run onSuccess (which fills categories and
                // calls onReady), then onComplete.
                provider.msgBean.status = ViewStatus.SUCCESS
                liveData.value = result
                requestLaunch.onSuccessCallBack?.invoke(result)
                requestLaunch.onCompleteCallBack?.invoke()
            }
        } else {
            onReady()
        }
    }

    private fun setupTopRecycler() {
        // The listeners in this class use the layout manager with !!, and it is set only here.
        centerLayoutManager = CenterRvLayoutManager(this, RecyclerView.HORIZONTAL, false)
        topShopRv.layoutManager = centerLayoutManager

        topShopCateAdapter =
            object : RecyclerAdapter<ShopCateBean>(categories) {
                override fun getLayoutIdByType(viewType: Int): Int {
                    return R.layout.shop_home_cate_item;
                }

                // The selected item gets orange bold text with its underline visible. Other items
                // hide the underline with INVISIBLE, so every item keeps the same height.
                override fun RecyclerViewHolder.bindData(item: ShopCateBean, position: Int) {
                    val tv = getView(R.id.cateNameTv) as TextView
                    val lineView: View = getView(R.id.lineView)
                    tv.text = item.title

                    if (item.selected) {
                        tv.setTextColor(Color.parseColor("#FFFF6700"))
                        tv.paint.isFakeBoldText = true;
                        lineView.visibility = View.VISIBLE;
                    } else {
                        tv.setTextColor(Color.parseColor("#FF1B2E43"))
                        tv.paint.isFakeBoldText = false;
                        lineView.visibility = View.INVISIBLE;
                    }
                }
            }

        topShopCateAdapter.setListener {
            // Same selection steps as selectListener.onNumChanged, driven by the tapped position.
            onItemClick { item, position, _ ->
                categories.onEach { it.selected = false };
                categories[position].selected = true;
                cateId = categories[position].id;
                centerLayoutManager!!.smoothScrollToPosition(recyclerView, RecyclerView.State(), position)
                topShopCateAdapter.notifyDataSetChanged();
                ptrRequestListener(true)
            }
        }
        topShopRv.adapter = topShopCateAdapter;
    }

    /**
     * Disables the base refresh check and stops the swipe spinner when the success callback's flag
     * is true.
     */
    override fun getListenerBuilder(): RequestListenerBuilder {
        return RequestListenerBuilder().apply {
            checkCanRefresh { false }
            onRequestSuccess {
                if(it)
                swipe_refresh_layout.isRefreshing = false
            }
        }
    }

    override fun getLayoutId() = R.layout.shop_day_bargains_activity

    override fun getItemLayoutId(viewType: Int) = R.layout.shop_day_bargains_item

    override fun initData() {}

    /**
     * Sends cate_id only once categories exist; before that it sends an empty string. The
     * coordinates come from location, which must have been passed as the "bean" extra.
     */
    override suspend fun requestPage(params: Map<String, String>, isLoadMore: Boolean): ListResult<DayBargainsBean> {
        val param = HashMap<String, String?>(params)
        if (categories.isNotEmpty()) {
            param["cate_id"] = cateId
        } else {
            param["cate_id"] = ""
        }
        param["lat"] = "${location!!.lat}"
        param["lng"] = "${location!!.lon}"
        return netApi.getGoodsList(param)
    }

    /**
     * Each view is looked up lazily on its first use within this bind.
     */
    override fun bindItem(holder: RecyclerViewHolder, item: DayBargainsBean, position: Int): Unit = with(holder) {
        val goodsImage: ImageView by lazy { getView(R.id.goodsImage) as ImageView }
        val promotionImage: ImageView by lazy { getView(R.id.ivGoodsPromotion) as ImageView }
        val goodsName: TextView by lazy { getView(R.id.goodsName) as TextView }
        val monthSale: TextView by lazy { getView(R.id.monthSaleTv) as TextView }
        val buyLimit: TextView by lazy { getView(R.id.buyLimit) as TextView }
        val originalPrice: TextView by lazy { getView(R.id.originalPrice) as TextView }
        val nowPrice: TextView by lazy { getView(R.id.nowPriceTv) as TextView }
        val subsidy: TextView by lazy { getView(R.id.subsidy) as TextView }

        goodsImage.loadRoundImage(item.image, R.drawable.default_image, 5)
        promotionImage.visibility = View.VISIBLE
        goodsName.text = item.goods_name
        monthSale.text = "月销${item.sales_num}"
        // The purchase limit label is shown only for a positive limit.
        if (item.pt_buy_limit > 0) {
            buyLimit.visibility = View.VISIBLE
            buyLimit.text = "限购${item.pt_buy_limit}份"
        } else {
            buyLimit.visibility = View.GONE
        }
        originalPrice.text = "原价：¥${item.price}"
        // With a subsidy, the current price is price minus bt_money at two decimal places, and the
        // subsidy label appears. Otherwise the raw price is shown and the label is hidden.
        if (item.bt_money > 0) {
            val sub = MathUtils.subtract(item.price, item.bt_money.toString(), 2)
            nowPrice.text = sub
            subsidy.visibility = View.VISIBLE
            subsidy.text = "已补¥${item.bt_money}"
        } else {
            nowPrice.text = item.price.toString()
            subsidy.visibility = View.GONE
        }

    }
}
