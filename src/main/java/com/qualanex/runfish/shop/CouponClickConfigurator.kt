/*
 * Defines a listener-builder block that registers CouponClickListener as the coupon adapter's
 * item-click handler.
 */
package com.qualanex.runfish.shop

import com.qualanex.runfish.bean.shop.ShopCoupon
import com.solrebex.toolslibrary.base.RecyclerAdapter

val newCouponClick1: RecyclerAdapter<ShopCoupon>.ListenerBuilder.() -> Unit = { onItemClick(CouponClickListener) }
