/*
 * Room entity for the goods table, one row per item keyed by the string id; every column has a
 * default, so Kotlin also generates a no-argument constructor.
 */
package com.qualanex.runfish.bean.shop

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "goods")
data class GoodsEntity(
    @PrimaryKey var id: String = "",
    var goods_name: String = "",
    var image: String = "",
    var price: String = "",
    var number: Int = 0,//商品库存
    var cateId: String = "",
    var shopId: String = "",
    var market_price: String = "",
    var pt_buy_limit: Int = 0,//拼团客户购买数量
    var sales_num: Int = 0,//已拼团多少数量
    var bt_money: Double = 0.0,
)
