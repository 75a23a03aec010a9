/*
 * Returns the goodsAvatarIv ImageView found in a BRV binding view holder.
 */
package com.qualanex.runfish.shop

import android.widget.ImageView
import com.drake.brv.BindingAdapter
import com.qualanex.runfish.R

private fun getGoodsAvatarIv(holder: BindingAdapter.BindingViewHolder): ImageView =
    holder.findView<ImageView>(R.id.goodsAvatarIv)
