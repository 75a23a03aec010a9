/*
 * Stores a coupon's full_money and cut_money amounts as strings, each empty by default.
 */
package com.qualanex.runfish.bean.shop

data class ShopCoupon(
    var cut_money: String = "",
    var full_money: String = ""
)
