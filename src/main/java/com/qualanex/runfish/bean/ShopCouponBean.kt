/*
 * Holds immutable coupon data: money, price and satisfy as strings, the rest as integers.
 */
package com.qualanex.runfish.bean

data class ShopCouponBean(
    val createtime: Int,
    val id: Int,
    val money: String,
    val number: Int,
    val price: String,
    val satisfy: String,
    val switch: Int,
    val valid: Int
)
