/*
 * Describes one shop goods item as a mutable record that BRV lists can track by position.
 */
package com.qualanex.runfish.bean.shop

import com.drake.brv.item.ItemPosition

/**
 * cateId has no default and must always be given; itemPosition comes from ItemPosition and starts
 * at 0.
 */
data class ShopGood(
    var id: String = "",
    var goods_name: String = "",
    var image: String = "",
    var price: String = "",
    var market_price: String = "",
    var pt_buy_limit: Int = 0,
    var sales_num: Int = 0,
    var bt_money: Double = 0.0,
    var sh_status_text: String = "",

    var cateId: String,
    override var itemPosition: Int = 0
) : ItemPosition
