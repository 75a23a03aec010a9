package com.qualanex.runfish.shop

import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseFragment
import com.qualanex.runfish.base.net.ApiService

/**
 * The nearby-shops page as a fragment; the split-out request helpers (shopHomeLoad,
 * shopDataCoroutine, requestCoroutine) load through its ApiService.
 */
class ShopHomeFragment : BaseFragment() {
    val apiService: ApiService get() = netApi
    val mApiService: ApiService get() = netApi

    override fun getLayoutId() = R.layout.shophome_item_fragment
}
