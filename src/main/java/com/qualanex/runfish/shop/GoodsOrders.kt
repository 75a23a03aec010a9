package com.qualanex.runfish.shop

/**
 * 购买的商品
 */
data class GoodsOrders(
    private var goods_id: String, //商品id
    private var num: Int,       //商品数量
)
