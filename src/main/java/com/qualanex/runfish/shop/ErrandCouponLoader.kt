/*
 * Suspends on the activity's net helper to fetch errand coupons, returning that result unchanged.
 */
package com.qualanex.runfish.shop

internal suspend fun ShopDetailNewActivity.loadErrandCoupons() =
    getNetHelper().getErrandCoupons()
