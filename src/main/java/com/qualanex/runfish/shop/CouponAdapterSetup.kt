/*
 * Produces a RecyclerAdapter listener-builder extension for ShopCoupon items; its item-click
 * handler leaves bean, position and view unused.
 */
package com.qualanex.runfish.shop

import android.view.View
import com.qualanex.runfish.bean.shop.ShopCoupon
import com.solrebex.toolslibrary.base.RecyclerAdapter

private fun setupCoupon(): RecyclerAdapter<ShopCoupon>.ListenerBuilder.() -> Unit {
    return {
        onItemClick { bean: ShopCoupon, position: Int, view: View ->
        }
    }
}
