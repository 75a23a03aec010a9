package com.qualanex.runfish.bean.shop

/**
 * A discounted goods item with its store, where activity_price may be null while price defaults to
 * an empty string.
 */
data class PromotionGoods(
        var distance: String = "",
        var goods_name: String = "",
        var id: String = "",
        var image: String = "",
        var activity_price: String? = null,
        var price: String = "",
        var store_id: Int = 0,
        var store_name: String = ""
)
