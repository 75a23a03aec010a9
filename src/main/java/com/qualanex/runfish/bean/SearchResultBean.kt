package com.qualanex.runfish.bean

//售价price;活动价activity_price;成本价cost_price;市场价market_price
data class SearchResultBean(
    val activity_num: Int,
    val activity_price: String,
    val admin_id: Any,
    val bt_money: String,
    val comment: Int,
    val cost_price: String,
    val createtime: Int,
    val deletetime: Any,
    val description: String,
    val goods_category: Int,
    val goods_name: String,
    val heavy: Int,
    val id: Int,
    val image: String,
    val images: List<String>,
    val is_list_show: Int,
    val is_promotion: Int,
    val market_price: String,
    val price: String,
    val pt_buy_limit: Int,
    val sales_num: Int,
    val sh_refuse: Any,
    val sh_status: Int,
    val sh_status_text: String,
    val status: String,
    val stock_num: Int,
    val store_id: Int,
    val updatetime: Int,
    val weigh: Int
)
