package com.qualanex.runfish.bean.shop

/**
 * 店铺基本信息
 */
data class ShopHomeGoodsBean(
    var comment: String? = null,
    var coupon: MutableList<ShopCoupon> = mutableListOf(),
    var distance: String = "",
    var pt_subsidy: Int = 0,
     var goods: MutableList<ShopGood> = mutableListOf(),
     var id: String = "",
     var logo: String = "",
     var name: String = "",
     var sales_num: String? = null,
     var store_category_id: Int = 0,
     var store_work_status: Int = 0,
     var billions_subsidies1_img: String? = null
)
