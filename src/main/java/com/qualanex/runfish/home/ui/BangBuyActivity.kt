/*
 * Shows a grid of task types and a list of nearby shops, and sends taps to the order, shop-detail
 * and article screens. initView sets up the toolbar and buttons, then calls loadTaskTypes,
 * loadLocation and initRecyclerView in that order. loadTaskTypes and loadShops follow the same
 * RequestLaunch flow in lifecycleScope and, on success, append to the shared taskTypes and
 * shopList. The grid adapter is built once types arrive, while the store adapter is built up front
 * and notified when shops arrive. loadShops' success callback dereferences storeAdapter, so the
 * shop request must not finish before initRecyclerView has run.
 */
package com.qualanex.runfish.home.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.ArticleActivity
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.LocalLocationBean
import com.qualanex.runfish.bean.LocationBean
import com.qualanex.runfish.bean.TaskTypeBean
import com.qualanex.runfish.bean.shop.ShopCoupon
import com.qualanex.runfish.bean.shop.ShopHomeGoodsBean
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.image.GlideUtils
import com.qualanex.runfish.publishorder.ui.HelpMaiNewActivity
import com.qualanex.runfish.shop.ShopDetailNewActivity
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullGridView
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullListViewAdapter
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullViewHolder
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.ToolbarUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import com.xuexiang.xui.utils.StatusBarUtils
import kotlinx.android.synthetic.main.bang_buy_activity.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 跑腿鱼 > 帮我买Activity
 */
class BangBuyActivity : BaseActivity() {
    /**
     * Filled only by loadTaskTypes' success callback; it backs the grid and supplies the default
     * goodsType for both order buttons.
     */
    val taskTypes = mutableListOf<TaskTypeBean>()
    /**
     * Assigned only in setupNestGrid, after task types have loaded.
     */
    private lateinit var nestGridAdapter: NestFullListViewAdapter<TaskTypeBean>
    /**
     * Backs storeAdapter; loadShops appends to it and then notifies the adapter.
     */
    private val shopList: MutableList<ShopHomeGoodsBean> = mutableListOf()
    /**
     * Built in loadLocation and passed to the shop detail screen as the "bean" extra; null until
     * loadLocation runs.
     */
    private var location: LocationBean? = null
    /**
     * Null until initRecyclerView assigns it.
     */
    private var storeAdapter: RecyclerAdapter<ShopHomeGoodsBean>? = null
    /**
     * Set by loadLocation from AppUtils2.getLocation(); reading it earlier throws.
     */
    lateinit var localLocationBean: LocalLocationBean

    /** 当前类名称  **/
    private val className = this::class.java.name

    override fun getLayoutId(): Int {
        return R.layout.bang_buy_activity
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        Log.e("Pty_Activity", "activity enter ==> $className")

        // Makes the toolbar fully transparent (alpha 00) with a white title, right action and back
        // icon.
        StatusBarUtils.initStatusBarStyle(this, true)
        ToolbarUtils.initToolbar(toolbar)
        toolbar.elevation = 0F
        toolbar.setBackgroundColor(Color.parseColor("#00FFFFFF"))
        toolbar.setNavigationIcon(R.drawable.back_arrow_white_icon)
        //返回键点击事件
        toolbar.setNavigationOnClickListener {
            finish()
        }
        val tvBarTitle = toolbar.findViewById<TextView>(R.id.tvBarTitle)
        tvBarTitle.text = "跑腿鱼·帮我买"
        tvBarTitle.setTextColor(Color.parseColor("#FFFFFFFF"))

        val tvBarRight = toolbar.findViewById<TextView>(R.id.tvBarRight)
        tvBarRight.text = "使用须知"
        tvBarRight.visibility = View.VISIBLE
        tvBarRight.setTextColor(Color.parseColor("#FFFFFFFF"))
        // Opens ArticleActivity with ArticleName "operational_guide".
        tvBarRight.setOnClickListener {
            val intent = Intent(this@BangBuyActivity, ArticleActivity::class.java)
            intent.putExtra("ArticleName", "operational_guide")
            startActivity(intent)
        }
        // placeOrderLl and placeOrderTv start the same order screen. goodsType is the first task
        // type's id, or "-1" while taskTypes is still empty, e.g. before loadTaskTypes succeeds or
        // when it returned no data.
        placeOrderLl.setOnClickListener {
            val intent = Intent(this, HelpMaiNewActivity::class.java)
            if (taskTypes.size > 0) {
                intent.putExtra("goodsType", taskTypes[0].id.toString())
            } else {
                intent.putExtra("goodsType", "-1")
            }
            startActivity(intent)
        }
        placeOrderTv.setOnClickListener {
            val intent = Intent(this, HelpMaiNewActivity::class.java)
            if (taskTypes.size > 0) {
                intent.putExtra("goodsType", taskTypes[0].id.toString())
            } else {
                intent.putExtra("goodsType", "-1")
            }
            startActivity(intent)
        }

        // Posts an empty string on the "look_net_hot_store" bus and closes this screen, so any
        // subscriber to that key can react.
        moreLl.setOnClickListener {
            LiveEventBus.get<String>("look_net_hot_store").post("")
            finish()
        }

        // 请求任务类型
        loadTaskTypes()

        // 加载位置
        loadLocation()

        // 设置店铺列表
        initRecyclerView()
    }

    /**
     * Builds a LocationBean from the stored location and requests nearby shops with its
     * coordinates.
     */
    private fun loadLocation() {
        localLocationBean = AppUtils2.getLocation()
        val double1 = localLocationBean.location.latitude
        val double2 = localLocationBean.location.longitude
        val cityname = localLocationBean.city
        val address = localLocationBean.address
        var mlocation = LocationBean(double1, double2, cityname, address)
        location = mlocation
        if (location != null) {
            // Shops are requested only when the location has a non-empty city. Otherwise shopList
            // and the store list stay empty.
            if (location!!.city.isNotEmpty()) {
                // Coordinates are sent as their toString() text, e.g. 30.5 becomes "30.5".
                loadShops(location!!.lat.toString(), location!!.lon.toString())
            }
        }
    }

    /**
     * 加载数据
     */
    private fun loadTaskTypes() {

        // A fresh LiveData has no observers, so observeLiveData is called on every invocation.
        val viewLiveData = MutableLiveData<BasicResultProvider<*>>()
        // Stays null, so the request runs only through the requestApi callback. If none were set,
        // result would be null and the 100800 exception would be thrown.
        val request: (suspend CoroutineScope.() -> NetResult<MutableList<TaskTypeBean>>)? = null
        if (!viewLiveData.hasActiveObservers()) {
            observeLiveData(viewLiveData)
        }
        val requestLaunch = RequestLaunch<NetResult<MutableList<TaskTypeBean>>>()
        // No loading dialog and an ERROR_NO error status are requested for this call.
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
        requestLaunch.errorStatus { ViewErrorStatus.ERROR_NO }
        requestLaunch.requestApi { netApi.getGoodsTypes("3") }
        // Appends the returned types and then builds the grid. If data is null, the grid is built
        // from whatever taskTypes already holds.
        requestLaunch.onSuccess {
            data?.let { taskTypes.addAll(it) }
            setupNestGrid()
        }
        // Each setting falls back to a default only when its callback is null.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // 通过反射创建结果对象，用于传递加载与错误状态
        val declaredConstructor = NetResult::class.java.getDeclaredConstructor()
        declaredConstructor.isAccessible = true
        val provider = declaredConstructor.newInstance() as BasicResultProvider<*>
        // With LOADING_NO, nothing is posted before the request starts.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            viewLiveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        // Any exception in the coroutine, including the ServerExceptions below, ends here. It
        // becomes an error bean tagged with errorStatus, goes to onErrorCallBack, and is posted so
        // the observer can show it.
        lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
            val msgBean = e.toErrorBean()
            msgBean.status = errorStatus.viewStatus
            provider.msgBean = msgBean
            LogUtils.d("exceotion", e.message ?: msgBean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, msgBean)
            viewLiveData.value = provider
        }) {
            // Prefers the requestApi callback and falls back to the null request.
            val result = if (requestLaunch.requestCallBack == null) {
                request?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            if (result == null) {
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            // A response whose code is not in the configured success codes is turned into a
            // ServerException carrying the server's code and msg, which the handler above then
            // reports.
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            // Posts the result itself, not the provider. The success callback runs before the
            // complete callback, and neither runs if an exception was thrown.
            provider.msgBean.status = ViewStatus.SUCCESS
            viewLiveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }

    /**
     * Builds a new adapter over taskTypes each time it is called, so the grid shows the list's
     * current contents.
     */
    private fun setupNestGrid() {
        nestGridAdapter = object : NestFullListViewAdapter<TaskTypeBean>(R.layout.bang_pai_grid_item, taskTypes) {
            // Binds the type's name and image only when the bean is non-null.
            override fun onBind(i: Int, goodsTypeBean: TaskTypeBean?, holder: NestFullViewHolder?) {
                val title_tv = holder?.getView(R.id.title_tv) as TextView?
                val icon_iv = holder?.getView(R.id.icon_iv) as ImageView?
                if (goodsTypeBean != null) {
                    title_tv!!.text = goodsTypeBean.name
                    GlideUtils.load(icon_iv,goodsTypeBean.image)
                }
            }
        }
        nestListView.setAdapter(nestGridAdapter)
        nestListView.setOnItemClickListener(object : NestFullGridView.OnItemClickListener {
            // The position indexes taskTypes directly, and the tapped type's id becomes the
            // goodsType extra.
            override fun onItemClick(parent: NestFullGridView, view: View, position: Int) {
                Log.d("acmeworks", "帮我排队item = " + taskTypes[position].name)
                val intent = Intent(this@BangBuyActivity, HelpMaiNewActivity::class.java)
                intent.putExtra("goodsType", taskTypes[position].id.toString())
                startActivity(intent)
            }

            override fun onLongItemClick(parent: NestFullGridView, view: View, position: Int) {

            }
        })
    }

    /**
     * 加载店铺数据
     */
    private fun loadShops(lat: String, lng: String) {
        // Same launch flow as loadTaskTypes. Unlike there, errorStatus is not set, so the
        // ERROR_TOAST fallback applies unless RequestLaunch supplies a callback of its own.
        val viewLiveData = MutableLiveData<BasicResultProvider<*>>()
        val request: (suspend CoroutineScope.() -> ListResult<ShopHomeGoodsBean>)? = null
        if (!viewLiveData.hasActiveObservers()) {
            observeLiveData(viewLiveData)
        }
        val requestLaunch = RequestLaunch<ListResult<ShopHomeGoodsBean>>()
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
        requestLaunch.requestApi {
            // Only page "1" is requested, and nothing here loads later pages.
            val mapss = mutableMapOf<String, String?>("lat" to lat,"lng" to lng,"page" to "1",)
            netApi.getNearbyStores(mapss)
        }
        // Appends rather than replaces, so calling this again would duplicate shops. The adapter
        // is notified only when the list is non-empty.
        requestLaunch.onSuccess {
            shopList.addAll(data!!.list)
            Log.d("acmeworks", "帮我买 店铺数量 ${data!!.list.size}")
            if (shopList.size > 0) {
                storeAdapter!!.notifyDataSetChanged()
            }
        }
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // 通过反射创建结果对象，用于传递加载与错误状态
        val declaredConstructor = ListResult::class.java.getDeclaredConstructor()
        declaredConstructor.isAccessible = true
        val provider = declaredConstructor.newInstance() as BasicResultProvider<*>
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            viewLiveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
            val msgBean = e.toErrorBean()
            msgBean.status = errorStatus.viewStatus
            provider.msgBean = msgBean
            LogUtils.d("exceotion", e.message ?: msgBean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, msgBean)
            viewLiveData.value = provider
        }) {
            val result = if (requestLaunch.requestCallBack == null) {
                request?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            if (result == null) {
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            viewLiveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }

    /**
     * Sets up a vertical list bound to shopList. Each shop row has its own horizontal coupon list.
     */
    private fun initRecyclerView() {
        storeRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        storeAdapter = object : RecyclerAdapter<ShopHomeGoodsBean>(shopList) {
            // Each lazy view lookup runs at most once per bind, on first use.
            override fun RecyclerViewHolder.bindData(item: ShopHomeGoodsBean, position: Int) {
                val bybtIv by lazy { getView(R.id.bybtIv) as ImageView }
                val shopImage by lazy { getView(R.id.shopImage) as ImageView }
                val shopName by lazy { getView(R.id.shopName) as TextView }
                val starScoreTv by lazy { getView(R.id.starScoreTv) as TextView }
                val monthSaleTv by lazy { getView(R.id.monthSaleTv) as TextView }
                val distanceTv by lazy { getView(R.id.distanceTv) as TextView }
                val couponRv by lazy { getView(R.id.homeRv) as RecyclerView }
                Log.d("acmeworks","=======> " +item.logo)
                // Loads the logo with corner value 5 and default_iv_bg as the placeholder.
                GlideUtils.loadCroppedRounded(shopImage, item.logo, R.drawable.default_iv_bg, 5)
                shopName.text = item.name
                starScoreTv.text = item.comment.toString()
                // Labels are plain concatenation, e.g. sales_num 12 gives "月销售12" and distance 1.5
                // gives "距离我1.5km".
                monthSaleTv.text = "月销售" + item.sales_num
                distanceTv.text = "距离我" + item.distance +"km"
                // A positive pt_subsidy shows the badge. INVISIBLE keeps its space, so the row
                // layout does not shift.
                if (item.pt_subsidy > 0) {
                    bybtIv.visibility = View.VISIBLE
                } else{
                    bybtIv.visibility = View.INVISIBLE
                }
                // Builds a new coupon adapter on every bind. The else branch clears the adapter so
                // a recycled row does not keep the previous shop's coupons.
                if (item.coupon.isNotEmpty()){
                    couponRv.layoutManager = LinearLayoutManager(this@BangBuyActivity, LinearLayoutManager.HORIZONTAL, false)
                    val couponAdapter = object : RecyclerAdapter<ShopCoupon>(item.coupon) {
                        // Shows each coupon as "满" + full_money + " - " + cut_money, e.g. 30 and 5
                        // give "满30 - 5".
                        override fun RecyclerViewHolder.bindData(item: ShopCoupon, position: Int) {
                            (getView(R.id.couponTv) as TextView).text = "满" + item.full_money + " - " + item.cut_money
                        }

                        override fun getLayoutIdByType(type: Int): Int {
                            return R.layout.shop_home_coupon_item
                        }
                    }
                    couponAdapter.setListener {
                        onItemClick { couponBean, position, view -> }
                    }
                    couponRv.adapter = couponAdapter
                } else {
                    couponRv.adapter = null
                }
            }

            override fun getLayoutIdByType(type: Int): Int {
                return R.layout.bang_buy_shop_item
            }
        }
        // A tap opens ShopDetailNewActivity with the shop's id and the current location.
        storeAdapter?.setListener {
            onItemClick { bean, position, view ->
                val intent = Intent(this@BangBuyActivity, ShopDetailNewActivity::class.java)
                intent.putExtra("id", bean.id)
                intent.putExtra("bean", location)
                this@BangBuyActivity.startActivity(intent)
            }
        }
        storeRv.adapter = storeAdapter

    }
}
