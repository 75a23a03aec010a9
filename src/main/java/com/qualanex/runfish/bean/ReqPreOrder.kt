/*
 * Holds the optional fields of a pre-order request, each defaulting to null so callers set only
 * those they have.
 */
package com.qualanex.runfish.bean

data class ReqPreOrder(
    var type: Int? = null,
    var deliverId: Int? = null,
    var receivingId: Int? = null,
    var goodsType: Int? = null,
    var service_fee: Double? = null,
    var good_price: Double? = null,
    var spend_time: Int? = null,
    var starttime: Int? = null,
    var couponId: Int? = null,
    var remark: String? = null,
    var order: String? = null
)
