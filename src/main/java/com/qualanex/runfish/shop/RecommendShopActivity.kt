/*
 * Declares a recommended-shops list screen on BaseListActivity with ShopHomeGoodsBean items,
 * giving the base class the page layout, row layout, loader and row binder.
 */
package com.qualanex.runfish.shop

import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseListActivity
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.bean.shop.ShopHomeGoodsBean
import com.solrebex.toolslibrary.base.RecyclerViewHolder

/**
 * 功能：推荐店铺
 */
class RecommendShopActivity : BaseListActivity<ShopHomeGoodsBean>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_address_usual
    }

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    override fun getItemLayout(viewType: Int): Int {
        return R.layout.item_address
    }

    /**
     * The loader receives request params and a refresh flag and returns a ListResult of beans.
     */
    override suspend fun loadData(params: Map<String, String>, isRefresh: Boolean): ListResult<ShopHomeGoodsBean> {
        TODO("Not yet implemented")
    }

    override fun bindItem(holder: RecyclerViewHolder, item: ShopHomeGoodsBean, position: Int) {
        TODO("Not yet implemented")
    }
}
