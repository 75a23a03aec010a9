/*
 * Immutable record; market_price is typed Any, while price is a String and bt_money a Double.
 */
package com.qualanex.runfish.bean.shop

data class GoodX(
    val bt_money: Double,
    val goods_name: String,
    val id: Int,
    val image: String,
    val market_price: Any,
    val price: String,
    val pt_buy_limit: Int,
    val sales_num: Int,
    val sh_status_text: String
)
