/*
 * Read-only pair of an order id string and an integer count.
 */
package com.qualanex.runfish.bean

data class AwaitOrderBean(
    val djd_order_id:String,
    val jxz_order_num:Int
)
