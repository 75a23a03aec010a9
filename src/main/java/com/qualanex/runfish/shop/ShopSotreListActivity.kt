/*
 * Shows a list of recommended shops loaded through the base list activity, binding each item's
 * logo, name, comment text, monthly sales and a coupon summary. initView reads a location extra,
 * runs the base setup, wires item clicks to open a shop detail screen and appends a clickable
 * footer. The footer click runs its own goods-type request, pushes loading and error results
 * through a local LiveData, and on success opens HelpMaiActivity with the first type and the
 * stored location. Both click paths read locationBean, so it has to be assigned before either can
 * fire.
 */
package com.qualanex.runfish.shop

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseListActivity
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.LocationBean
import com.qualanex.runfish.bean.TaskTypeBean
import com.qualanex.runfish.bean.shop.PlatFormRecommend
import com.qualanex.runfish.publishorder.ui.HelpMaiActivity
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.hide
import com.solrebex.toolslibrary.utils.extensions.loadRoundImage
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import com.solrebex.toolslibrary.utils.extensions.toPx
import com.solrebex.toolslibrary.utils.showToast
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * @description:商铺列表
 */
class ShopSotreListActivity : BaseListActivity<PlatFormRecommend>() {

    /**
     * Set once in initView; reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var locationBean: LocationBean

    override fun initView(bundle: Bundle?) {
        setTitle("平台推荐")

        // This is read before super.initView so the item and footer click handlers always find
        // it set; a missing "bean" extra throws here.
        locationBean = this.intent.getParcelableExtra<LocationBean>("bean")!!

        super.initView(bundle)
        adapter.setListener {
            onItemClick { shop, pos, view ->
                if (shop.store_work_status != 1) {
                    showToast("该店铺尚未营业!")
                }
                // The detail screen receives the shop id and the same location bean this screen
                // was started with.
                var it: Intent? = Intent(this@ShopSotreListActivity, ShopDetailActivity::class.java)
                it?.putExtra("id", shop.id)
                it?.putExtra("bean", locationBean)
                startActivity(it)
            }
        }
        addFooterView()
    }

    override fun observeList() {
        super.observeList()
    }

    /**
     * The base class's query map is copied into a mutable map for the recommend-list call.
     */
    override suspend fun loadData(map: Map<String, String>, refresh: Boolean) =
        netApi.getRecommendList(map.toMutableMap())

    fun addFooterView() {
        // The RecyclerView is passed as parent with attachToRoot false, so the footer is inflated
        // against it without being added to it.
        val footerView = this.layoutInflater.inflate(
            R.layout.store_list_bottom_footer, this.findViewById<RecyclerView>(R.id.recyclerView), false
        )
        // The height is 60 converted to pixels; the width matches the parent.
        footerView.layoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 60f.toPx()
        )
        footerView.setOnClickListener(FooterClickListener())
        adapter.setFooterView(footerView, orientation = 0)
        adapter.setHeaderFooterEmpty(false, false)
    }

    inner class FooterClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Each click gets a fresh LiveData with no observers, so the check below always passes
            // and observeResult is attached before any value is set.
            val liveData = MutableLiveData<NetResult<MutableList<TaskTypeBean>>>()
            // Always null, so the request block depends on requestCallBack; without it the result
            // is null and ServerException 100800 is thrown.
            val fallbackRequest: (suspend CoroutineScope.() -> NetResult<MutableList<TaskTypeBean>>)? = null
            if (!liveData.hasActiveObservers()) {
                liveData.observeResult { }
            }
            val requestLaunch = RequestLaunch<NetResult<MutableList<TaskTypeBean>>>()
            requestLaunch.requestApi { netApi.getGoodsTypes("3") }
            requestLaunch.onSuccess {
                // Navigation happens only when the response data is non-null, and it uses the
                // first goods type in the list.
                this.data?.let { taskTypeBeans ->
                    val it = Intent(this@ShopSotreListActivity, HelpMaiActivity::class.java)
                    it.putExtra("Task", taskTypeBeans[0])
                    it.putExtra("PosEnd", LatLng(locationBean.lat, locationBean.lon))
                    startActivity(it)
                }
            }
            // When the launcher supplies no callbacks, errors default to a toast, loading to a
            // dialog and the loading text to "加载中...".
            val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
            val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
            val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
            // placeholder result that carries the loading and error state
            val declaredConstructor = NetResult::class.java.getDeclaredConstructor()
            declaredConstructor.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            val resultProvider = declaredConstructor.newInstance() as NetResult<MutableList<TaskTypeBean>>
            // With LOADING_NO, no loading state is posted before the request starts.
            if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
                resultProvider.msgBean.status = loadingStatus.viewStatus
                resultProvider.msgBean.loadingMsg = loadingDes
                liveData.value = resultProvider
            }
            requestLaunch.onStartCallBack?.invoke()
            // Tied to the activity's lifecycle scope. The handler turns any thrown exception,
            // including the ServerExceptions below, into an error bean with the chosen error
            // status, calls onError and posts the carrier.
            this@ShopSotreListActivity.lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
                val bean = e.toErrorBean()
                bean.status = errorStatus.viewStatus
                resultProvider.msgBean = bean
                LogUtils.d("exceotion", e.message ?: bean.errorMsg)
                requestLaunch.onErrorCallBack?.invoke(e, bean)
                liveData.value = resultProvider
            }) {
                val result = if (requestLaunch.requestCallBack == null) {
                    fallbackRequest?.invoke(this)
                } else {
                    requestLaunch.requestCallBack?.invoke(this)
                }
                if (result == null) {
                    throw NetExceptionHandle.ServerException(100800, "请求异常")
                }
                // A code outside the configured success codes is rethrown with the server's code
                // and message, which routes it to the handler above.
                if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                    throw NetExceptionHandle.ServerException(result.code, result.msg)
                }
                // The carrier is marked successful, but the LiveData receives the real result. The
                // success callback, which navigates, runs next, and the completion callback runs
                // last.
                resultProvider.msgBean.status = ViewStatus.SUCCESS
                liveData.value = result
                requestLaunch.onSuccessCallBack?.invoke(result)
                requestLaunch.onCompleteCallBack?.invoke()
            }
        }
    }

    override fun bindItem(holder: RecyclerViewHolder, item: PlatFormRecommend, position: Int): Unit = with(holder) {
        // The views are looked up from the holder only when first used.
        val goodsImageView by lazy { getView<ImageView>(R.id.goodsImageView) }
        val platformTitleTv by lazy { getView<TextView>(R.id.platformTitleTv) }
        val platformStarTv by lazy { getView<TextView>(R.id.platformStarTv) }
        val shopSalesTv by lazy { getView<TextView>(R.id.shopSalesTv) }
        val platformCounsTv by lazy { getView<TextView>(R.id.platformCounsTv) }
        goodsImageView.loadRoundImage(item.logo, R.drawable.default_image_360_360, 10)
        platformTitleTv.text = item.name
        platformStarTv.text = item.comment
        shopSalesTv.text = "月销" + item.sales_num
        // Example: coupons with (full_money "20", cut_money "5") and (full_money "0", cut_money
        // "3") give "20减5  |  无门槛红包3". Each coupon except the last is added with a separator
        // inside the loop, and the last is added after it without one.
        if ((item.coupon).isNotEmpty()) {
            val sb = StringBuilder()
            item.coupon.forEachIndexed { index, h ->
                if (index < item.coupon.size - 1) {
                    // full_money is parsed as a number; a value above 0 gives the threshold form,
                    // and any other value gives the no-threshold red packet form.
                    if (h.full_money.toDouble()>0){
                        sb.append(h.full_money + "减" + h.cut_money)
                    }else{
                        sb.append("无门槛红包" + h.cut_money)
                    }
                    sb.append("  |  ")
                }
            }
            val h = item.coupon.last()
            if (h.full_money.toDouble()>0){
                sb.append(h.full_money + "减" + h.cut_money)
            }else{
                sb.append("无门槛红包" + h.cut_money)
            }
            platformCounsTv.text = sb.toString()
            platformCounsTv.show()
        } else {
            // The coupon line is hidden when the shop has no coupons.
            platformCounsTv.hide()
        }
    }

    /**
     * Every position uses the same item layout.
     */
    override fun getItemLayout(position: Int) = R.layout.shoe_platform_list_item
}
