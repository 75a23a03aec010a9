package com.qualanex.runfish

import com.qualanex.runfish.image.AppUtils2

/**
 * Requests coupon status, passing the current token from AppUtils2.
 */
suspend fun fetchDataCoroutine2(model: MainViewModel) =
    model.netService.getCouponStatus(AppUtils2.getToken())
