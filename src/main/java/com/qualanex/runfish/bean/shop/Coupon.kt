/*
 * Immutable record of two string money fields and two integer fields.
 */
package com.qualanex.runfish.bean.shop

data class Coupon(
    val cut_money: String,
    val full_money: String,
    val give_num: Int,
    val id: Int
)
