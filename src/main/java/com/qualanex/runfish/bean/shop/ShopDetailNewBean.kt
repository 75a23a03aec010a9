/*
 * Holds one shop's detail record as read-only values: address, contact, working hours, sharing
 * text and its coupon, evaluate and goods lists.
 */
package com.qualanex.runfish.bean.shop

/**
 * Only address and address_id default to empty strings, so every other property must be passed
 * when constructing it.
 */
data class ShopDetailNewBean(
    val address: String = "",

    val address_id: String = "",
    val comment: Int,
    val coupon: List<Coupon>,
    val distance: Double,
    val evaluate: List<Evaluate>,
    val goods: List<Good>,
    val id: Int,
    val is_show_coupon: Int,
    val logo: String,
    val name: String,
    val phone: String,

    val promotion_img: String,
    val pt_subsidy: Int,
    val sales_num: Int,
    val share_main_title: String,
    val share_sub_title: String,
    val share_url: String,
    val store_category_id: Int,
    val store_share_image: String,
    val store_work_status: Int,
    val work_end_time: String,
    val work_time: String
)
