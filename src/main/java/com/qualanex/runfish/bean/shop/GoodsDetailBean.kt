/*
 * Holds one goods item's details, with its store, address and sharing data, in mutable properties.
 * Most have defaults, but the four share properties and bt_money have none, so every construction
 * must supply those five.
 */
package com.qualanex.runfish.bean.shop

/**
 * As a data class, equality and copy cover every constructor property, images list included;
 * market_price alone may be null.
 */
data class GoodsDetailBean(
        var admin_id:String="",
        var createtime:Int=0,
        var description:String="",
        var goods_category:String="",
        var goods_name:String="",
        var id:String="",
        var image:String="",
        var images:MutableList<String> = mutableListOf(),
        var is_promotion:Int=0,
        var market_price: String? = null,
        var price: String="",
        var sales_num:Int=0,
        var status:String="",
        var store_id:String="",
        var updatetime:Int=0,
        var weigh:Int=0,

        var address: String="",
        var address_id: String="",
        var store_work_status: Int=0,
        var share_sub_title: String,
        var share_url: String,
        var store_share_image: String,
        var share_main_title: String,
        var bt_money: Double,//补贴费
        var pt_buy_limit:Int=0 //拼团限购

)
