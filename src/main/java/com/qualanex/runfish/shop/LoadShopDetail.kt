/*
 * Fetches a shop's details for the activity's shop id and location, then rebuilds the activity's
 * category and goods lists from the response. Categories with no goods are dropped. Each kept
 * category is followed in goodsItems by a header model and its goods. On the IO dispatcher it also
 * refreshes the stored goods rows for the shop, keeping only goods that were already stored.
 */
package com.qualanex.runfish.shop

import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.shop.GoodsEntity
import com.qualanex.runfish.bean.shop.ShopCateModel
import com.qualanex.runfish.bean.shop.ShopDetailBean
import com.qualanex.runfish.room.DataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ShopDetailNewActivity.LoadShopDetail(): NetResult<ShopDetailBean> {
    val map: MutableMap<String, String?> = LinkedHashMap()
    map["id"] = shopId
    map["lat"] = bean.lat.toString()
    map["lng"] = bean.lon.toString()
    val shopDetailBean = getNetHelper().getStoreDetails(map)
    // Both lists are cleared even when the response has no data, which leaves them empty.
    goodsItems.clear()
    cateItems.clear()
    shopDetailBean.data?.let {
        withContext(Dispatchers.IO) {

            val goodsList: MutableList<GoodsEntity> = ArrayList<GoodsEntity>()

            if (it.goods.isNotEmpty()) {

                // Here bean is the loop's category, shadowing the activity's bean used for lat and
                // lng above.
                for (bean in it.goods) {
                    if (bean.goods.isEmpty())
                        continue
                    cateItems.add(bean)
                    // The header stores the index of the category just added. For example, with
                    // categories A (2 goods), B (none) and C (1 good), cateItems becomes [A, C]
                    // and goodsItems becomes [header 0, a1, a2, header 1, c1].
                    goodsItems.add(ShopCateModel(cateItems.size - 1, bean.id, bean.title))
                    for (goods in bean.goods) {
                        goods.cateId = bean.id
                        goodsItems.add(goods)
                        val queryGoods = DataBase.getInstance(this@LoadShopDetail).goodsDao().findById(goods.id)

                        if (queryGoods != null) {
                            if (!queryGoods.id.isNullOrEmpty()) {
                                // Server values overwrite the listed fields, and every other field
                                // keeps the value already stored.
                                goodsList.add(
                                    queryGoods.copy(
                                        goods_name = goods.goods_name,
                                        image = goods.image,
                                        price = goods.price,
                                        cateId = goods.cateId,
                                        market_price = goods.market_price,
                                        pt_buy_limit = goods.pt_buy_limit,
                                        sales_num = goods.sales_num,
                                        bt_money = goods.bt_money
                                    )
                                )
                            }
                        }
                    }
                }
            }
            // All of the shop's rows are deleted before the merged ones are re-inserted, so goods
            // absent from this response disappear from storage.
            DataBase.getInstance(this@LoadShopDetail).goodsDao().deleteByShopId(shopId)
            if (goodsList.isNotEmpty()) {
                DataBase.getInstance(this@LoadShopDetail).goodsDao().insertAll(goodsList)
            }
        }
    }
    return shopDetailBean
}
