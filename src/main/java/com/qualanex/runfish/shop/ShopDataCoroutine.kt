/*
 * Suspends on fragment.apiService.getErrandCoupons() and returns whatever that call returns.
 */
package com.qualanex.runfish.shop

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.shopDataCoroutine(fragment: ShopHomeFragment) =
    fragment.apiService.getErrandCoupons()
