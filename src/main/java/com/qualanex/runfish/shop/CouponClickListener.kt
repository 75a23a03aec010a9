/*
 * A single shared coupon item-click callback that takes the coupon, its position and the clicked
 * view.
 */
package com.qualanex.runfish.shop

import android.view.View
import com.qualanex.runfish.bean.shop.ShopCoupon

object CouponClickListener : (ShopCoupon, Int, View) -> Unit {
    override fun invoke(couponBean: ShopCoupon, position: Int, view: View) {
    }
}
