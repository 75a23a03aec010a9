package com.qualanex.runfish.shop

/**
 * Suspending ShopHomeFragment extension returning the result of mApiService.getStoreCate().
 */
internal suspend fun ShopHomeFragment.shopHomeLoad() = mApiService.getStoreCate()
