/*
 * Shows nearby stores ordered by sales, filtered by a horizontal category strip, under a
 * collapsing header whose toolbar fades to white as it collapses. On start the activity reads the
 * location from the intent, requests the store categories, builds the strip from them and then
 * calls finishRefresh. Each page request in requestPage sends that location and the currently
 * selected category id. A tap in the strip or a choice in the category dialog updates the shared
 * cateList flags and cateId, then refreshes the list. The app bar offset listener drives the
 * toolbar colour, the icon set, the status bar style and whether pull-to-refresh is enabled.
 */
package com.qualanex.runfish.shop

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseList2Activity
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.LocationBean
import com.qualanex.runfish.bean.shop.ShopCateBean
import com.qualanex.runfish.bean.shop.ShopCoupon
import com.qualanex.runfish.bean.shop.ShopHomeGoodsBean
import com.qualanex.runfish.home.ui.SelectRvShopCateDialog
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.image.GlideUtils
import com.qualanex.runfish.widget.CenterRvLayoutManager
import com.qualanex.runfish.widget.CustomLinearLayoutManager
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
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import com.xuexiang.xui.utils.StatusBarUtils
import kotlinx.android.synthetic.main.shop_per_day_activity.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Fills the base list of stores through the requestPage and bindItem overrides.
 */
class ShopPerDayActivity : BaseList2Activity<ShopHomeGoodsBean>() {

    /**
     * Assigned only in initTopShopRv, after the categories have loaded; as a lateinit it throws if
     * read before then.
     */
    lateinit var topShopCateAdapter: RecyclerAdapter<ShopCateBean>

    lateinit var selectListener: SelectCateListener

    /**
     * Created together with the strip in initTopShopRv; both selection handlers dereference it
     * with !!.
     */
    private var topLayoutManager: CenterRvLayoutManager? = null

    private var location: LocationBean? = null


    /**
     * Previous AppBarLayout offset, which is 0 when the header is fully expanded and negative as
     * it collapses; the new offset is compared with it to tell the scroll direction.
     */
    private var lastOffset = 0

    /**
     * Copied from the layout on each offset callback and stays 0 until the first one; the fade and
     * the icon switch are measured against it.
     */
    private var totalScrollRange: Int = 0

    private var isLightStatusBar: Boolean = false

    private var linearLayoutManager: CustomLinearLayoutManager? = null

    override fun createLayoutManager(): LinearLayoutManager {
        return getLinearLayoutManager()
    }

    /**
     * Category id sent as cate_id; set to the first entry's id, "0", after the categories load and
     * replaced on every selection.
     */
    private var cateId = ""

    private var scrollUp = true

    override fun initView(savedInstanceState: Bundle?) {
        // Must arrive as the "bean" extra, because requestPage dereferences it with !!; it is read
        // here, before any request is started.
        location = intent.getParcelableExtra("bean")
        // Categories are requested before the base class sets up the list; the first page loads
        // only once the category request finishes or the categories are already cached. If that
        // request fails, the first page still loads without a category filter.
        loadData {
            finishRefresh()
        }
        super.initView(savedInstanceState)

        Log.e("Pty_Activity", "activity enter ==> " + this::class.java.name)
        setStatusBarLight(true)
        ToolbarUtils.setupToolbar(toolbar)

        // The spacer is sized to the status bar height and starts transparent, so the header image
        // shows behind the status bar until the offset listener paints it.
        val statusBarHeight = ToolbarUtils.getStatusBarHeight()
        AppUtils2.setViewSize(topTempLl, ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight)
        topTempLl.setBackgroundColor(Color.parseColor("#00FFFFFF"))
        val topPic = intent.getStringExtra("top_pic")
        // The "top_pic" extra wins; "top_pic_temp" is used only when the first is empty or absent.
        if (!TextUtils.isEmpty(topPic)) {
            GlideUtils.load(topPicIv, topPic)
        } else {
            val topPicTemp = intent.getStringExtra("top_pic_temp")
            if (!TextUtils.isEmpty(topPicTemp)) {
                GlideUtils.load(topPicIv, topPicTemp)
            }
        }

        ivBarLeft.visibility = View.VISIBLE
        ivBarLeft.setImageResource(R.drawable.ic_arrow_white_left)
        ivBarLeft.setOnClickListener { finish() }
        tvBarTitle.text = ""
        tvBarTitle.setTextColor(Color.parseColor("#FFFFFFFF"))
        ivBarRight.visibility = View.VISIBLE
        ivBarRight.setImageResource(R.drawable.ic_search_white)
        ivBarRight.setOnClickListener {
            val intent = Intent(this, SearchNewActivity::class.java)
            intent.putExtra("bean", location)
            startActivity(intent)
        }

        // The toolbar starts flat and transparent; the offset listener later paints it with a
        // growing white alpha.
        toolbar.elevation = 0f
        toolbar.setBackgroundColor(Color.parseColor("#00FFFFFF"))

        // Handed to the category dialog; num must be a valid index into cateList. It matches the
        // strip's own click handler: clear every flag, mark one entry, store its id, scroll the
        // strip, redraw it and refresh the list.
        selectListener = object : SelectCateListener {
            override fun onNumChanged(num: Int) {
                cateList.forEach {
                    it.selected = false
                }
                cateList[num].selected = true
                cateId = cateList[num].id
                val cate = cateList[num].title
                topLayoutManager!!.smoothScrollToPosition(recyclerView, RecyclerView.State(), num)
                topShopCateAdapter.notifyDataSetChanged()
                finishRefresh()
                Log.d("AppDebug", "店铺分类选择：$cate")
            }
        }


        allCateIv.setOnClickListener {
            val dialog = SelectRvShopCateDialog()
            // The cast succeeds because cateList is created as an ArrayList; the dialog receives
            // that same list instance, so flag changes made on either side show up in both.
            dialog.setData(cateList as ArrayList<ShopCateBean>, selectListener)
            dialog.show(supportFragmentManager, "")
        }
        swipe_refresh_layout.setOnRefreshListener {
            finishRefresh()
        }

        mAppBarLayout.addOnOffsetChangedListener(object : AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout> {
            override fun onOffsetChanged(layout: AppBarLayout, verticalOffset: Int) {
                if (totalScrollRange != layout.totalScrollRange) {
                    totalScrollRange = layout.totalScrollRange
                }
                Log.d("AppDebug","每日好店 totalScrollRange ========> " + layout.totalScrollRange)
                // Pull-to-refresh works only while the header is fully expanded, at offset 0.
                swipe_refresh_layout.isEnabled = verticalOffset >= 0
                // A falling offset means the header is collapsing and a rising one means it is
                // expanding; an unchanged offset leaves scrollUp as it was.
                if (lastOffset > verticalOffset) {
                    if (lastOffset < 0) {
                        Log.d("AppDebug","每日好店 ========> 向上滑动了 $verticalOffset")
                        scrollUp = true
                    }
                } else if (lastOffset < verticalOffset) {
                    if (lastOffset <= 0) {
                        Log.d("AppDebug","每日好店 ========> 向下滑动了 $verticalOffset")
                        scrollUp = false
                    }
                }
                lastOffset = verticalOffset
                // Within 5 px of full collapse the toolbar is almost opaque white, so the icons,
                // the title and the status bar switch to dark. With a range of 205, for example,
                // the switch happens once the offset passes -200.
                if (abs(verticalOffset) > totalScrollRange - 5) {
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
                //根据滑动比例计算标题栏背景透明度
                val progress = MathUtils.divide(abs(verticalOffset+0.0), totalScrollRange - 5, 2)
                val scale = MathUtils.multiply(if (progress > 1) 1.0 else progress, 255, 0)

                // The toolbar and the status bar spacer get the same alpha, so the two areas read
                // as one bar.
                toolbar.setBackgroundColor(Color.argb(scale.toInt(), 255, 255, 255))
                topTempLl.setBackgroundColor(Color.argb(scale.toInt(), 255, 255, 255))
            }
        })
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFFFF"))
        // A row tap opens the store detail with the row's id and the same location.
        adapter.setListener {
            onItemClick { shopHomeGoodsBean, index, view ->
                val intent = Intent(this@ShopPerDayActivity, ShopDetailNewActivity::class.java)
                intent.putExtra("id", shopHomeGoodsBean.id)
                intent.putExtra("bean", location)
                startActivity(intent)
            }
        }
    }

    private fun setStatusBarLight(isLight: Boolean) {
        // This callback fires on every offset change, so the cached flag makes the style call run only when
        // the requested mode actually differs. It starts false, so the first call with true takes
        // effect.
        if (this.isLightStatusBar == isLight) {
            return
        }
        this.isLightStatusBar = !this.isLightStatusBar
        StatusBarUtils.initStatusBarStyle(this, isLight)
    }

    override fun getLayoutId(): Int {
        return R.layout.shop_per_day_activity
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.shop_per_day_item
    }

    override fun getListenerBuilder(): RequestListenerBuilder {
        val requestListenerBuilder = RequestListenerBuilder()
        // The refresh spinner is cleared only when the success callback reports true.
        requestListenerBuilder.checkCanRefresh { false }
        //指示刷新完成动作
        requestListenerBuilder.onRequestSuccess {
            if (it) {
                swipe_refresh_layout.isRefreshing = false
            }
        }

        return requestListenerBuilder
    }

    override fun onResume() {
        super.onResume()
    }

    override fun observeList() {
        super.observeList()
    }

    //分类为空时先请求店铺分类，完成后再执行回调
    private fun loadData(onLoaded: () -> Unit) {
        // When the categories are already cached the request is skipped and onLoaded runs at once,
        // in the else branch below.
        if (cateList.isEmpty()) {
            // A local LiveData that receives the loading, error and result providers; it is
            // registered through observeLiveData before anything is posted to it.
            val liveData = MutableLiveData<BasicResultProvider<*>>()
            val requestBlock: (suspend CoroutineScope.() -> NetResult<MutableList<ShopCateBean>>)? = null
            if (!liveData.hasActiveObservers()) {
                observeLiveData(liveData)
            }
            val requestLaunch = RequestLaunch<NetResult<MutableList<ShopCateBean>>>()
            // With LOADING_NO the loading provider below is never posted, so this request shows no
            // loading state.
            requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestLaunch.errorStatus { ViewErrorStatus.ERROR_NO }
            requestLaunch.requestApi {
                netApi.getStoreCate()
            }

            // Rebuilds the list from scratch. A synthetic recommended entry with id "0" comes
            // first, then the server categories, and that first entry becomes the selection.
            requestLaunch.onSuccess {
                cateList.clear()
                cateList.add(ShopCateBean("0", "智能推荐"))
                data?.let {
                    cateList.addAll(it)
                }
                if (cateList.size > 0) {
                    cateList[0].selected = true
                    cateId = cateList[0].id
                }
                // If the server returns no data, the strip holds only the recommended entry.
                initTopShopRv()
                onLoaded()
            }

            // These fallbacks apply only when RequestLaunch holds no callback for a setting; both
            // settings were given callbacks above.
            val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
            val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
            val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
            // A NetResult built through its no-arg constructor, made accessible by reflection,
            // carries the loading and error status messages that are posted to liveData.
            val constructor = NetResult::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val provider: BasicResultProvider<*> = constructor.newInstance()
            if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
                provider.msgBean.status = loadingStatus.viewStatus
                provider.msgBean.loadingMsg = loadingDes
                liveData.value = provider
            }
            requestLaunch.onStartCallBack?.invoke()
            // Any exception thrown in the block, including the two ServerExceptions below, becomes
            // an error bean with the ERROR_NO status. That bean is stored on the provider, posted
            // to liveData and passed to the error callback before onLoaded runs.
            lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
                val errorBean = e.toErrorBean()
                errorBean.status = errorStatus.viewStatus
                provider.msgBean = errorBean
                LogUtils.d("exceotion", e.message ?: errorBean.errorMsg)
                requestLaunch.onErrorCallBack?.invoke(e, errorBean)
                liveData.value = provider
                onLoaded()
            }) {
                // The requestApi block set above supplies the result; when neither block is
                // present the result is null and the check below throws.
                val result = if (requestLaunch.requestCallBack == null) {
                    requestBlock?.invoke(this)
                } else {
                    requestLaunch.requestCallBack?.invoke(this)
                }
                if (result == null) {
                    throw NetExceptionHandle.ServerException(100800, "请求异常")
                }
                // A response whose code is not among the app's configured success codes is treated
                // as a failure and sent to the handler, so onSuccess never sees it.
                if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                    throw NetExceptionHandle.ServerException(result.code, result.msg)
                }
                // The status is marked SUCCESS and the result posted before the success callback
                // rebuilds cateList and calls onLoaded.
                provider.msgBean.status = ViewStatus.SUCCESS
                liveData.value = result
                requestLaunch.onSuccessCallBack?.invoke(result)
                requestLaunch.onCompleteCallBack?.invoke()
            }
        } else {
            onLoaded()
        }
    }

    private fun initTopShopRv() {
        // The strip scrolls horizontally over the same cateList instance, so it shows whatever
        // flags the click handlers set.
        topLayoutManager = CenterRvLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        topShopRv.layoutManager = topLayoutManager
        topShopCateAdapter =
            object : RecyclerAdapter<ShopCateBean>(cateList) {
                override fun getLayoutIdByType(viewType: Int): Int = R.layout.shop_home_cate_item
                override fun RecyclerViewHolder.bindData(item: ShopCateBean, index: Int) {
                    val cateNameTv = getView(R.id.cateNameTv) as TextView
                    val lineView = getView<View>(R.id.lineView)
                    cateNameTv.setText(item.title)
                    // The selected entry is orange and bold with its underline visible. The others
                    // use INVISIBLE rather than GONE, so the underline keeps its space and items
                    // do not change size as the selection moves.
                    if (item.selected) {
                        cateNameTv.setTextColor(Color.parseColor("#FFFF6700"))
                        cateNameTv.paint.isFakeBoldText = true
                        lineView.visibility = View.VISIBLE
                    } else {
                        cateNameTv.setTextColor(Color.parseColor("#FF1B2E43"))
                        cateNameTv.paint.isFakeBoldText = false
                        lineView.visibility = View.INVISIBLE
                    }
                }
            }
        topShopCateAdapter.setListener {
            // index is the tapped position in cateList; selecting an entry always triggers a list
            // refresh, even if it was already selected.
            onItemClick { shopCateBean, index, view ->
                cateList.forEach {
                    it.selected = false
                }
                cateList[index].selected = true
                cateId = cateList[index].id
                topLayoutManager!!.smoothScrollToPosition(recyclerView, RecyclerView.State(), index)
                topShopCateAdapter.notifyDataSetChanged()
                finishRefresh()
            }
        }
        topShopRv.adapter = topShopCateAdapter

    }

    /**
     * Shared by the strip adapter, the category dialog and requestPage. Once loaded, index 0 is
     * the synthetic recommended entry.
     */
    val cateList: MutableList<ShopCateBean> = ArrayList()

    /**
     * Builds a new vertical manager on every call and overwrites linearLayoutManager; both layout
     * manager overrides go through here.
     */
    fun getLinearLayoutManager(): CustomLinearLayoutManager {
        linearLayoutManager = CustomLinearLayoutManager(this)
        linearLayoutManager!!.setScrollEnabled(true)
        linearLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        return linearLayoutManager as CustomLinearLayoutManager
    }


    override fun initData() {
    }

    /**
     * Pull-to-refresh, both category handlers and the initial load all go through this method.
     */
    override fun finishRefresh() {
        ptrRequestListener(true)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return getLinearLayoutManager()
    }

    override suspend fun requestPage(
        map: Map<String, String>,
        isLoadMore: Boolean
    ): ListResult<ShopHomeGoodsBean> {
        // The incoming paging map is copied into a mutable map so location, ordering and filter
        // parameters can be added.
        val params = HashMap<String, String?>(map)
        params.put("lat", location!!.lat.toString())
        params.put("lng", location!!.lon.toString())
        params.put("order", "sales_num")
        // Until the categories load, or if that request failed, cateList is empty and cate_id is
        // sent empty. Otherwise the selected id is sent, which is "0" for the recommended entry.
        if (!cateList.isEmpty()) {
            params.put("cate_id", cateId)
        } else {
            params.put("cate_id", "")
        }
        params.put("distance", "")
        return netApi.getNearbyStores(params)
    }

    /**
     * Medal icons for the first three rows; bindItem indexes into this list only when index < 3.
     */
    private val rankIcons = listOf(R.drawable.ic_rank1, R.drawable.ic_rank2, R.drawable.ic_rank3)

    override fun bindItem(holder: RecyclerViewHolder, item: ShopHomeGoodsBean, index: Int): Unit = with(holder) {
        with(item) {
            // Each view is looked up lazily, on its first use within this bind.
            val rankIv by lazy { getView(R.id.rankIv) as ImageView }
            val bybtIv by lazy { getView(R.id.bybtIv) as ImageView }
            val logoIv by lazy { getView(R.id.logoIv) as ImageView }
            val nameTv by lazy { getView(R.id.nameTv) as TextView }
            val starScoreTv by lazy { getView(R.id.starScoreTv) as TextView }
            val monthSaleTv by lazy { getView(R.id.monthSaleTv) as TextView }
            val distanceTv by lazy { getView(R.id.distanceTv) as TextView }
            val homeRv by lazy { getView(R.id.homeRv) as RecyclerView }
            // Rows 0, 1 and 2 show ic_rank1, ic_rank2 and ic_rank3; later rows hide the medal
            // entirely.
            if (index < 3) {
                rankIv.visibility = View.VISIBLE
                rankIv.setImageResource(rankIcons[index])
            } else {
                rankIv.visibility = View.GONE
            }
            // The subsidy badge shows only for a positive pt_subsidy.
            if (item.pt_subsidy > 0) {
                bybtIv.visibility = View.VISIBLE
            } else {
                bybtIv.visibility = View.GONE
            }

            GlideUtils.loadCroppedRounded(logoIv, item.logo, R.drawable.default_iv_bg, 5)
            nameTv.text = item.name
            starScoreTv.text = "${item.comment}"
            monthSaleTv.text = "月销售" + item.sales_num
            distanceTv.text = "距离我" + item.distance + "km"

            // Each bind creates a fresh horizontal layout manager and adapter for the store's
            // coupons. A store without coupons gets a null adapter, so a recycled row does not
            // keep showing the previous store's coupons.
            if (!item.coupon.isEmpty()) {
                homeRv.layoutManager = LinearLayoutManager(this@ShopPerDayActivity, LinearLayoutManager.HORIZONTAL, false)
                val couponAdapter = object : RecyclerAdapter<ShopCoupon>(item.coupon) {
                    override fun getLayoutIdByType(viewType: Int): Int  = R.layout.shop_home_coupon_item
                    override fun RecyclerViewHolder.bindData(item: ShopCoupon, index: Int) {
                        val couponTv = getView(R.id.couponTv) as TextView
                        // For example, full_money 50 and cut_money 10 display as "满50 - 10".
                        couponTv.text = "满" + item.full_money + " - " + item.cut_money
                    }
                }
                couponAdapter.setListener {
                    //优惠券点击不做处理
                    onItemClick { couponBean, index, view ->

                    }
                }
                homeRv.adapter = couponAdapter

            } else {
                homeRv.adapter = null
            }
            item.goods.size
            item.goods.size
            item.goods.size
        }
    }
}
