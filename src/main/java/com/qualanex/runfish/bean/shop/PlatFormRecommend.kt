/*
 * Describes a recommended store with its coupons, logo, sales and work status, where comment
 * defaults to "5.0" and sales_num may be null.
 */
package com.qualanex.runfish.bean.shop

data class PlatFormRecommend(
        var comment: String? = "5.0",
        var coupon: MutableList<ShopCoupon> = mutableListOf(),
        var id: String = "",
        var logo: String = "",
        var name: String = "",
        var sales_num: String? = null,
        var work_time_text: String = "",
        var store_work_status: Int = 0
)
