/*
 * Shows a pull-to-refresh list of nearby stores, fetched by latitude and longitude, and opens a
 * store's detail screen when a row is tapped. initView sets up the list views and reads the stored
 * location through initLocation. It then replaces the coordinates with the ones passed in the
 * intent, and starts observing and refreshing the list only when both are non-empty. loadData adds
 * the current coordinates to every page request, and bindItemData fills each row, including a
 * horizontal strip of coupons.
 */
package com.qualanex.runfish.home.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseListActivity
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.bean.LocalLocationBean
import com.qualanex.runfish.bean.LocationBean
import com.qualanex.runfish.bean.shop.ShopCoupon
import com.qualanex.runfish.bean.shop.ShopHomeGoodsBean
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.image.GlideUtils
import com.qualanex.runfish.shop.ShopDetailNewActivity
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.library.refresh.PtrClassicFrameLayout

class WangHongStoreActivity : BaseListActivity<ShopHomeGoodsBean>() {
    lateinit var localLocationBean: LocalLocationBean
    /**
     * Built only from the stored location in initLocation, so the detail screen gets the stored
     * coordinates even when the list itself uses coordinates from the intent.
     */
    private var location: LocationBean? = null//传递给店铺详情页
    /**
     * Sent as "lat" with each request; if it stays empty, initView never starts loading.
     */
    private var latitude:String =""
    private var longitude:String =""
    override fun RecyclerViewHolder.bindItemData(data: ShopHomeGoodsBean, position: Int) {
        val bybtIv by lazy { getView<ImageView>(R.id.bybtIv) }
        val logoIv by lazy { getView<ImageView>(R.id.shopImage) }
        val nameTv by lazy { getView<TextView>(R.id.shopName) }
        val starScoreTv by lazy { getView<TextView>(R.id.starScoreTv) }
        val monthSaleTv by lazy { getView<TextView>(R.id.monthSaleTv) }
        val distanceTv by lazy { getView<TextView>(R.id.distanceTv) }
        val homeRv by lazy { getView<RecyclerView>(R.id.homeRv) }

        Log.d("WangHongStore","=======> ${data.logo}")
            GlideUtils.loadCroppedRounded(logoIv,data.logo,R.drawable.default_iv_bg,5)
            nameTv.text = data.name
            starScoreTv.text = data.comment.toString()
            monthSaleTv.text = "月销售${data.sales_num}"
            distanceTv.text = "距离我${data.distance}km"
            // The badge shows only for a positive subsidy; INVISIBLE keeps its space so the row
            // layout does not shift between stores.
            if (data.pt_subsidy > 0){
                bybtIv.visibility = View.VISIBLE
            }else{
                bybtIv.visibility = View.INVISIBLE
            }
            // Rows are recycled, so the else branch clears the adapter; without it, a store with
            // no coupons would show the previous store's coupons. Each bind creates a new layout
            // manager and adapter.
            if (data.coupon.isNotEmpty()){
                homeRv.layoutManager =  LinearLayoutManager(this@WangHongStoreActivity,LinearLayoutManager.HORIZONTAL,false)
                homeRv.adapter = object :
                    RecyclerAdapter<ShopCoupon>(data.coupon) {
                    override fun getLayoutIdByType(viewType: Int) = R.layout.shop_home_coupon_item
                    override fun RecyclerViewHolder.bindData(item: ShopCoupon, i: Int) {
                        // For example, full_money 50 and cut_money 10 display as "满50 - 10".
                        getView<TextView>(R.id.couponTv).text = "满${item.full_money} - ${item.cut_money}"
                    }
                }.apply {
                    setListener {
                        onItemClick { data, position, view ->
                        }
                    }
                }
            } else {
                homeRv.adapter = null
            }
    }

    override suspend fun loadData(
        map: Map<String, String>,
        isRefresh: Boolean
    ): ListResult<ShopHomeGoodsBean> {
        // The paging map is copied so lat and lng can be added without changing the caller's map;
        // if the caller's map already has those keys, the current coordinates overwrite them.
        val params = HashMap<String, String?>(map)
        params["lat"] = latitude
        params["lng"] = longitude
        return netApi.getNearbyStores(params)
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView = findViewById<RecyclerView>(com.solrebex.basiclib.R.id.recyclerView)
        ptrLayout = findViewById<PtrClassicFrameLayout>(com.solrebex.basiclib.R.id.ptrLayout)
        setTitle("网红店铺")
        findViewById<ImageView?>(R.id.leftImage)?.apply {
            setImageResource(R.drawable.ic_arrow_black_left)
            setOnClickListener { finish() }
        }
        // The stored location comes first, so the given extras replace its latitude and longitude.
        initLocation()
        latitude = intent.getStringExtra("lat")
        longitude = intent.getStringExtra("lng")
        // If either coordinate is empty, no request is made and the list stays empty.
        if (latitude.isNotEmpty() && longitude  .isNotEmpty()){
            observeList()
            autoRefresh()
        }
        // A tapped store opens its detail screen with the store id and the location built in
        // initLocation.
        adapter.setListener {
            onItemClick { data, position, view ->
                val  intent =   Intent(this@WangHongStoreActivity, ShopDetailNewActivity::class.java).apply {
                    putExtra("id", data.id)
                    putExtra("bean",location)
                }
                startActivity(intent)
            }
        }
    }
    private fun initLocation() {
        localLocationBean = AppUtils2.getLocation()
        val lat = localLocationBean.location.latitude
        val lng = localLocationBean.location.longitude
        val city = localLocationBean.city
        val address = localLocationBean.address
        location = LocationBean(lat, lng,city,address)
        // The coordinates are kept as text because the request parameters are strings.
        latitude = localLocationBean.location.latitude.toString()
        longitude = localLocationBean.location.longitude.toString()
    }


    /**
     * Every view type uses the same row layout.
     */
    override fun getItemLayout(viewType: Int):Int{ return R.layout.bang_buy_shop_item}
}
