package com.qualanex.runfish.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One of the user's coupons: type 1 takes cut_money off, type 2 is a discount (discount, shown
 * as discount_0.discount_1), capped at max_cut_money; usable from full_money on. cate 1 is the
 * general coupon.
 */
@Parcelize
data class ResCouponListItem(
    var id: Int = 0,
    var coupon_id: Int = 0,
    var name: String = "",
    var type: Int = 0,
    var cate: Int = 0,
    var status: String = "",
    var money: String = "",
    var full_money: String = "0",
    var cut_money: String = "",
    var discount: String = "",
    var max_cut_money: String = "",
    var discount_0: String = "",
    var discount_1: String = "",
    var starttime_text: String? = null,
    var endtime_text: String? = null,
    var selected: Boolean = false,
    var isChoice: Boolean = false
) : Parcelable
