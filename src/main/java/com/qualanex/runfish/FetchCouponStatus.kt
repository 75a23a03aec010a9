/*
 * Asks the view model's network service for coupon status, passing the stored token.
 */
package com.qualanex.runfish

import com.qualanex.runfish.image.AppUtils2

suspend fun fetchCouponStatus(model: MainViewModel) =
    model.netService.getCouponStatus(AppUtils2.getToken())
