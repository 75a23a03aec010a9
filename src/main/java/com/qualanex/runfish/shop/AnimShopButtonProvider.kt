/*
 * Fetches an AnimShopButton from a BRV binding view holder by a literal numeric view id.
 */
package com.qualanex.runfish.shop

import com.drake.brv.BindingAdapter
import com.qualanex.runfish.widget.AnimShopButton

private fun getAnimShopButton(holder: BindingAdapter.BindingViewHolder): AnimShopButton =
    holder.findView<AnimShopButton>(2131296366)
