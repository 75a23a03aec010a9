/*
 * Holds a shop's address, business_time and call strings; all three are required, with no
 * defaults.
 */
package com.qualanex.runfish.bean.shop

data class ShopDetailAddressTempBean(
    val address: String,
    val business_time: String,
    val call: String
)
