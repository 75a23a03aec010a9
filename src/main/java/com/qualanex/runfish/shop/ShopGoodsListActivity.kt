/*
 * Shows promotional goods near a location received in the launching intent under "bean", and opens
 * the goods detail screen when a row is tapped. loadData adds that location's coordinates to the
 * parameters it is given before requesting a page from netApi. bindItem fills one row of the
 * layout that getItemLayout returns.
 */
package com.qualanex.runfish.shop

import android.graphics.Paint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseListActivity
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.bean.LocationBean
import com.qualanex.runfish.bean.shop.PromotionGoods
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.utils.extensions.loadRoundImage

class ShopGoodsListActivity : BaseListActivity<PromotionGoods>() {
    lateinit var locationBean: LocationBean

    override fun initView(savedInstanceState: Bundle?) {
        // The !! throws if the intent has no "bean" extra. The location is read before
        // super.initView so it is set before the inherited setup runs.
        locationBean = intent.getParcelableExtra("bean")!!
        setTitleText("促销商品")

        super.initView(savedInstanceState)
        adapter.setListener {
            onItemClick { item, _, _ ->
                GoodsDetailActivity.start(this@ShopGoodsListActivity, item.id)
            }
        }
    }

    override fun observeList() {
        super.observeList()
    }

    override suspend fun loadData(params: Map<String, String>, isRefresh: Boolean): ListResult<PromotionGoods> {
        // Copying into a new map leaves the caller's params untouched. lat and lng overwrite any
        // keys of the same name.
        val map = HashMap<String, String?>(params)
        map["lat"] = locationBean.lat.toString()
        // The lon field is sent under the key "lng".
        map["lng"] = locationBean.lon.toString()
        return netApi.getPromotionGoods(map)
    }

    /**
     * Each lazy view is looked up with getView only the first time this call uses it.
     */
    override fun bindItem(holder: RecyclerViewHolder, item: PromotionGoods, position: Int): Unit = with(holder) {
        val goodsImage by lazy { getView(R.id.goodsIv) as ImageView }
        val goodsTitle by lazy { getView(R.id.goodsTitleTv) as TextView }
        val goodsPrice by lazy { getView(R.id.goodsPriceTv) as TextView }
        val goodsOldPrice by lazy { getView(R.id.goodsOldPriceTv) as TextView }
        val shopDistance by lazy { getView(R.id.shopDistanceTv) as TextView }
        val shopName by lazy { getView(R.id.goodsShopNameTv) as TextView }
        val grabButton by lazy { getView(R.id.grabTv) as TextView }
        goodsTitle.text = item.goods_name
        goodsImage.loadRoundImage(item.image, R.drawable.default_image_360_360, 10)
        goodsPrice.text = "¥${item.price}"
        goodsOldPrice.text = "¥${item.activity_price}"
        // The distance is shown as given, with "km" appended, so 1.5 becomes "1.5km".
        shopDistance.text = "${item.distance}km"
        shopName.text = item.store_name
        // strike-through for the crossed-out price
        goodsOldPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        goodsOldPrice.paint.isAntiAlias = true
    }

    override fun getItemLayout(position: Int): Int {
        return R.layout.shop_goods_list_item
    }
}
