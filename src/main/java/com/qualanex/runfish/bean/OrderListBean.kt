/*
 * Holds one order as a Kotlin data class, with pickup and drop-off addresses, fees, times, rider
 * details and the ordered goods, so equality, hashing and copy() compare and copy every
 * constructor field.
 */
package com.qualanex.runfish.bean

import com.qualanex.runfish.bean.shop.OrderGoodsList

/**
 * Only status, status_name and status_name_mini are var, so those three can change on an existing
 * instance. Every other field is fixed once built. canceltime, finishtime, rider_name,
 * rider_distance, type_name and expect_pickup_time may be null. Callers can leave out the trailing
 * fields: activity_id and order_no default to empty, store_id to "0", and goods_info to an empty
 * list.
 */
data class OrderListBean(
        val cancel_status: Int,
        val canceltime: Int?,
        val finishtime: Int?,
        val coupon_id: Int,
        val coupon_money: String,
        val createtime: Int,
        val deliver_fee: String,
        val distance: Double,
        val end_time: String,
        val first_address: AddressBean,
        val first_address_info: String,
        val form_type: String,
        val good_price: String,
        val goods_type: Int,
        val id: Int,
        val last_address: AddressBean,
        val last_address_info: String,
        val lat: String,
        val lng: String,
        val money: String,
        val no: String,
        val remark: String,
        val pay_rider_fee: String,
        val rider_name: String?,
        val rider_id: Int,
        val service_fee: String,
        val spend_time: Int,
        val spend_time_text: String,
        val start_time: Long,
        val start_time_text: String,
        var status: Int,
        var status_name: String,
        var status_name_mini: String,
        val time_day: String,
        val time_hour: String,
        val type: Int,
        val type_name: String ?=null,
        val time_name: String,
        val order_time: String,
        val rider_lat: String,
        val rider_lng: String,
        val rider_mobile: String,
        val rider_distance: RiderDistance?,
        val interven_status: Int,
        val interven_remark: String,
        val rider_order: String,
        val rider_star: String,
        val cacel_cause: String,

        val expect_pickup_time: String? = null,//	预计取货时间

        val activity_id: String = "", //	活动id
        val order_no: String = "",
        val store_id: String = "0",
        val goods_info: List<OrderGoodsList> = mutableListOf()//	订单商品
)
