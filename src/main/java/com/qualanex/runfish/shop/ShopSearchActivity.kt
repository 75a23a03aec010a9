/*
 * Shows a searchable list of nearby stores that can be narrowed by sort order, category and
 * distance, and opens a store's detail screen on tap. Each of the three NativeSortButton buttons
 * opens a FilterAttachPopView over one option list. A pick stores an index into that list,
 * retitles the button and calls autoRefresh, and loadData turns the three indices, the typed
 * keyword and the location into request parameters. The category options are fetched
 * asynchronously by ensureCategoriesLoaded, which drives a RequestLaunch step by step.
 * filterPopView holds the most recently shown popup so a button does not reopen a popup of the
 * same type.
 */
package com.qualanex.runfish.shop

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lxj.xpopup.core.BasePopupView
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseListActivity
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.LocationBean
import com.qualanex.runfish.bean.shop.ShopCateBean
import com.qualanex.runfish.bean.shop.ShopHomeGoodsBean
import com.qualanex.runfish.widget.NativeSortButton
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.library.decoration.SpacesItemDecoration
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.utils.ActivityUtils
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.hide
import com.solrebex.toolslibrary.utils.extensions.loadCircleAvatar
import com.solrebex.toolslibrary.utils.extensions.loadRoundImage
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.android.synthetic.main.shop_search_activity.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ShopSearchActivity:BaseListActivity<ShopHomeGoodsBean>(){
    /**
     * Read from the "bean" intent extra in initView and used by loadData and the item click;
     * reading it before initView assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var locationBean: LocationBean
    /**
     * Index into sortList; with categoryIndex and distanceIndex it persists across refreshes, and
     * a non-zero value keeps its button highlighted after a popup closes.
     */
    var orderIndex = 0
    var categoryIndex = 0
    var distanceIndex = 0
    /**
     * The setter is private, so only showSortPopup replaces it; the three button listeners read
     * its type and visibility.
     */
    var filterPopView: FilterAttachPopView? = null
        private set

    // 排序选项
    val sortList = listOf(
        ShopCateBean("", "智能排序"),
        ShopCateBean("distance", "距离最近"),
        ShopCateBean("sales_num", "销量优先"),
        ShopCateBean("comment", "好评优先")
    )

    // 距离选项
    val distanceList = listOf(
        ShopCateBean("", "距离最近"),
        ShopCateBean("1", "0-1000米"),
        ShopCateBean("2", "1000-3000米"),
        ShopCateBean("3", "3000-5000米")
    )

    // 分类选项（动态加载）
    val categoryList = mutableListOf<ShopCateBean>()

    override fun initView(savedInstanceState: Bundle?) {
        // The !! throws if the extra is missing; this assignment comes before super.initView so
        // locationBean holds a value before any later code reads it.
        locationBean = intent.getParcelableExtra("bean")!!
        super.initView(savedInstanceState)
        setTitleText("附近商家")
        // Starts the category fetch with no follow-up action; the sort2 popup receives whatever
        // categoryList holds at the moment the button is tapped.
        ensureCategoriesLoaded{}
        sort1.setTitle("智能排序")
        sort2.setTitle("分类")
        sort3.setTitle("距离")
        sort1.setListener(object : NativeSortButton.OnSortListener {
            override fun onSortSelected(selectedIndex: Int) {
                // 同类型的筛选弹窗已显示时不重复处理
                if (filterPopView?.isShow() == true && filterPopView?.type == 1) {
                    return
                }
                // Type 1 selects sortList and orderIndex; types 2 and 3 below select categories
                // and distance, and the popup reports the same type back.
                showSortPopup(sortList, orderIndex, 1)
                sort1.setSelectedButton(true)
                sort2.setSelectedButton(false)
                sort3.setSelectedButton(false)
            }
        })

        sort2.setListener(object : NativeSortButton.OnSortListener {
            override fun onSortSelected(selectedIndex: Int) {
                if (filterPopView?.isShow() == true && filterPopView?.type == 2) return
                showSortPopup(categoryList, categoryIndex, 2)
                sort1.setSelectedButton(false)
                sort2.setSelectedButton(true)
                sort3.setSelectedButton(false)
            }
        })

        sort3.setListener(object : NativeSortButton.OnSortListener {
            override fun onSortSelected(selectedIndex: Int) {
                if (filterPopView?.isShow() == true && filterPopView?.type == 3) return
                showSortPopup(distanceList, distanceIndex, 3)
                sort1.setSelectedButton(false)
                sort2.setSelectedButton(false)
                sort3.setSelectedButton(true)
            }
        })
        // The detail screen receives the store id plus the same location bean this screen searched
        // with.
        adapter.setListener{
            onItemClick { item, position, itemView ->
                val intent = Intent(this@ShopSearchActivity,ShopDetailActivity::class.java)
                intent.putExtra("id",item.id)
                intent.putExtra("bean",locationBean)
                startActivity(intent)
            }
        }
        searchEt.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // event is null for plain IME actions, so either the search action or a
                    // hardware Enter key starts a refresh.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH||event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                        autoRefresh()
                        return true
                    }

                    return false
                }

            })
        searchBt.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                autoRefresh()
            }

        })
        // The 200 ms delay lets the field attach and take focus before the keyboard is requested.
        searchEt.postDelayed(kotlinx.coroutines.Runnable {
            ActivityUtils.showSoftInput(this@ShopSearchActivity, searchEt)
        },200)

    }
    override suspend fun loadData(
        map: Map<String, String>,
        isRefresh: Boolean
    ): ListResult<ShopHomeGoodsBean> {
        // Copies the base paging parameters into a mutable map so the filter values can be added
        // without touching the caller's map.
        val params = HashMap<String, String?>(map)
        params["lat"]=locationBean.lat.toString()
        params["lng"]=locationBean.lon.toString()
        params["order"]=sortList[orderIndex].id
        // categoryList is empty until the fetch succeeds; after a fetch returning 3 categories it
        // has 4 entries, so categoryIndex 2 sends the id of the second server category.
        if (categoryList.isNotEmpty()){
            params["cate_id"]=categoryList[categoryIndex].id
        }else{
            params["cate_id"]=""
        }
        params["distance"]=distanceList[distanceIndex].id
        // The keyword is read on every load, so later pages use the field's current text even if
        // search was never pressed.
        params["keyword"]=searchEt.text.toString()
        return netApi.getNearbyStores(params)
    }
    override fun autoRefresh() {
            // Closes the keyboard before the pull-to-refresh request so it does not cover the
            // reloaded list.
            ActivityUtils.hideSoftInput(this@ShopSearchActivity, searchEt)
            ptrRequestListener(true)
    }
    override fun observeList() {

        // Added before super.observeList runs, giving 16f spacing in a translucent color between
        // rows.
        recyclerView.addItemDecoration(SpacesItemDecoration(this@ShopSearchActivity,1).configure(R.color.translucent,16f))
        super.observeList()
    }
    override fun bindItem(
        holder: RecyclerViewHolder,
        item: ShopHomeGoodsBean,
        position: Int
    ): Unit = with(holder) {
        // These lazy delegates are created anew on each bind, so a view is looked up only if this
        // call touches it.
        val logo by lazy { getView<ImageView>(R.id.shopLogoIv) }
        val name by lazy { getView<TextView>(R.id.shopNameTv) }
        val info by lazy { getView<TextView>(R.id.shopInfoTv) }
        val coupon by lazy { getView<TextView>(R.id.shopCpnTv) }
        val counsTv by lazy { getView<TextView>(R.id.shopCounsTv) }

        val iv1 by lazy { getView<ImageView>(R.id.shopGoodsIv1) }
        val iv2 by lazy { getView<ImageView>(R.id.shopGoodsIv2) }
        val iv3 by lazy { getView<ImageView>(R.id.shopGoodsIv3) }

        val tv1 by lazy { getView<TextView>(R.id.shopGoodsTv1) }
        val tv2 by lazy { getView<TextView>(R.id.shopGoodsTv2) }
        val tv3 by lazy { getView<TextView>(R.id.shopGoodsTv3) }

        counsTv.hide()
        logo.loadCircleAvatar(item.logo)
        name.text = item.name
        info.text = "月销售${item.sales_num}  距离我${item.distance}km"
        // Every coupon but the last is followed by a separator and the last is appended after the
        // loop; coupons (20, 5) and (0, 3) give "20减5  |  无门槛红包3", where a zero threshold picks
        // the second wording.
        if (item.coupon.isNotEmpty()){
            val builder = StringBuilder()
            item.coupon.forEachIndexed { index, it ->
                if (index<item.coupon.size-1) {
                    if (it.full_money.toDouble() > 0) {
                        builder.append("${it.full_money}减${it.cut_money}")
                    } else {
                        builder.append("无门槛红包${it.cut_money}")
                    }
                    builder.append("  |  ")
                }
            }
            if (item.coupon.last().full_money.toDouble() > 0) {
                builder.append("${item.coupon.last().full_money}减${item.coupon.last().cut_money}")
            } else {
                builder.append("无门槛红包${item.coupon.last().cut_money}")
            }
            coupon.text = builder.toString()
            coupon.show()
        }else{
            coupon.hide()
        }
        // Three fixed slots show at most the first three goods; slots with no matching goods entry
        // are hidden and any further entries are not shown.
        if (item.goods.size > 0) {
            iv1.loadRoundImage(item.goods[0].image, R.drawable.default_image_360_360, 10)
            iv1.show()
            tv1.text = item.goods[0].goods_name
            tv1.show()
        } else {
            iv1.hide()
            tv1.hide()
        }
        if (item.goods.size > 1) {
            iv2.loadRoundImage(item.goods[1].image, R.drawable.default_image_360_360, 10)
            iv2.show()
            tv2.text = item.goods[1].goods_name
            tv2.show()
        } else {
            iv2.hide()
            tv2.hide()
        }
        if (item.goods.size > 2) {
            iv3.loadRoundImage(item.goods[2].image, R.drawable.default_image_360_360, 10)
            iv3.show()
            tv3.text = item.goods[2].goods_name
            tv3.show()
        } else {
            iv3.hide()
            tv3.hide()
        }

    }
    /**
     * 显示排序 Popup
     * @param selectedPosition 当前选中的位置
     */
    fun showSortPopup(new: List<ShopCateBean>,selectedPosition: Int,type: Int) {
        // Every popup is anchored at sort1 whichever button opened it, so all three drop from the
        // same place; click-through lets taps reach views outside the popup.
        val popupView = XPopup.Builder(this)
            .hasShadowBg(true)
            .isClickThrough(true)
            .atView(sort1)
            .setPopupCallback(object : SimpleCallback() {
                override fun onDismiss(popupView: BasePopupView?) {
                    super.onDismiss(popupView)
                    // Skips the refresh when filterPopView?.isDismiss() is false and filterPopView now
                    // holds a popup of another type.
                    if (filterPopView?.isDismiss() == false && type != filterPopView?.type) {
                        return
                    }
                    // 按当前选择刷新三个按钮的状态
                    sort1.setSelectedButtonNo(orderIndex != 0)
                    sort2.setSelectedButtonNo(categoryIndex != 0)
                    sort3.setSelectedButtonNo(distanceIndex != 0)
                }

            })
            .asCustom(
                FilterAttachPopView(this,new,selectedPosition,type)
                    .setItemClickListener(object : FilterAttachPopView.ItemClickListener {
                        // This type parameter shadows showSortPopup's own type and is the value
                        // the popup reports.
                        override fun onItemSelected(type: Int, selectedIndex: Int) {
                            when(type){
                                1-> {
                                    orderIndex = selectedIndex
                                    sort1.setTitle(sortList[selectedIndex].title)
                                }
                                2->{
                                    categoryIndex = selectedIndex
                                    // Index 0 restores the button's generic label instead of
                                    // showing the first entry's title, unlike the order button.
                                    if (selectedIndex==0){
                                        sort2.setTitle("分类")
                                    }else {
                                        sort2.setTitle(categoryList[selectedIndex].title)
                                    }
                                }
                                3->{
                                    distanceIndex = selectedIndex
                                    if (selectedIndex==0){
                                        sort3.setTitle("距离")
                                    }else {
                                        sort3.setTitle(distanceList[selectedIndex].title)
                                    }
                                }
                            }
                                // Runs for every pick, including re-picking the current index, and
                                // always reloads from the first page.
                                autoRefresh()
                        }
                    })
            )
        // show() returns the popup itself; keeping it as FilterAttachPopView exposes type, isShow
        // and isDismiss to the listeners and onDismiss.
        filterPopView = popupView.show() as FilterAttachPopView
    }


    /**
     * 确保分类列表已加载
     */
    fun ensureCategoriesLoaded(block:()->Unit) {
        // Once categories exist, the callback runs at once and no request is made.
        if (categoryList.isNotEmpty()) {
            block()
            return
        }
        // This LiveData is local to the call, and it receives the loading, error and success
        // states this method sets.
        val liveData = MutableLiveData<NetResult<MutableList<ShopCateBean>>>()
        val request: (suspend CoroutineScope.() -> NetResult<MutableList<ShopCateBean>>)? = null
        if (!liveData.hasActiveObservers()) {
            liveData.observeResult { }
        }
        // Loading and error display are both turned off so the fetch runs without a dialog or
        // toast.
        val requestLaunch = RequestLaunch<NetResult<MutableList<ShopCateBean>>>()
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
        requestLaunch.errorStatus { ViewErrorStatus.ERROR_NO }
        requestLaunch.requestApi {
            netApi.getStoreCate()
        }
        // data is the response payload; a leading entry with an empty id is inserted so category
        // index 0 is the all-categories choice. A null payload leaves the list empty, but block
        // still runs.
        requestLaunch.onSuccess {
            categoryList.clear()
            val list = data
            if (list != null) {
                categoryList.add(ShopCateBean("", "全部分类"))
                categoryList.addAll(list)
            }
            block()
        }
        // Each default applies only when the matching callback on requestLaunch is null.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // 通过反射创建结果对象，用于传递加载和错误状态
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        val provider = constructor.newInstance() as NetResult<MutableList<ShopCateBean>>
        // The loading state is posted only when a loading status is wanted.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        // The handler receives anything thrown in the block below, including both
        // ServerExceptions. It turns the exception into an error bean, passes it to
        // onErrorCallBack and posts provider. The coroutine is tied to the activity's lifecycle.
        lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, bean)
            liveData.value = provider
        }) {
            // Prefers the callback registered through requestApi and uses the local request only
            // when none is set.
            val result = if (requestLaunch.requestCallBack == null) {
                request?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            if (result == null) {
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            // A response whose code is not among the configured success codes is raised as a
            // ServerException that carries the server's code and message.
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            // Order matters here: the LiveData is updated before onSuccessCallBack fills
            // categoryList and runs block, and onCompleteCallBack comes last.
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }

    override fun getLayoutId(): Int = R.layout.shop_search_activity

    /**
     * Every row uses the same layout whatever viewType is.
     */
    override fun getItemLayout(viewType: Int): Int = R.layout.shop_home_shop_item
}
