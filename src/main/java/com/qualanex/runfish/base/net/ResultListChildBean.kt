/*
 * Page payload for list endpoints, holding the items, a total, banners, store categories and image
 * strings for list screens. Each field starts empty, so a key that is absent from the JSON keeps
 * its empty default.
 */
package com.qualanex.runfish.base.net

import com.google.gson.annotations.SerializedName
import com.qualanex.runfish.bean.shop.ShopBannerBean
import com.qualanex.runfish.bean.shop.StoreCate
import com.solrebex.toolslibrary.net.bean.BasicListResultProvider

class ResultListChildBean<T> : BasicListResultProvider<T>{
    var total = 0
    /**
     * Gson fills this list from the JSON key data, not from a key named list.
     */
    @SerializedName("data")
    override var list: MutableList<T> = mutableListOf()

    var banner: MutableList<ShopBannerBean> = mutableListOf()

    var store_cate: MutableList<StoreCate> = mutableListOf()

    var promotion_img:String = ""

    var recommend_img:String = ""

    var coupon_img:String = ""

    var store_price_image:String = ""

    var store_goods_image:String = ""

    var store_shop_image:String = ""

    var billions_subsidies0_img:String = ""

    var billions_subsidies1_img:String = ""
}
