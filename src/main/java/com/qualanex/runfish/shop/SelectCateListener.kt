package com.qualanex.runfish.shop

import com.qualanex.runfish.bean.ShopCouponBean

/**
 * A pick from a category or coupon list: the picked index through onNumChanged, or the picked
 * errand coupon through getCouponInfo. Each user overrides only the one it needs.
 */
interface SelectCateListener : OnNumChangeListener {
    override fun onNumChanged(num: Int) {}

    fun getCouponInfo(coupon: ShopCouponBean?, position: Int) {}
}
