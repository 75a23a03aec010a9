/*
 * Builds a listener-builder lambda for a RecyclerAdapter of ShopDetailAddressTempBean items,
 * registering an item-click handler that takes no action.
 */
package com.qualanex.runfish.shop

import android.view.View
import com.qualanex.runfish.bean.shop.ShopDetailAddressTempBean
import com.solrebex.toolslibrary.base.RecyclerAdapter

private fun setupAddress(): RecyclerAdapter<ShopDetailAddressTempBean>.ListenerBuilder.() -> Unit {
    return {
        onItemClick { shopCateBean: ShopDetailAddressTempBean, position: Int, view: View ->
        }
    }
}
