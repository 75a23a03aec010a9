/*
 * Looks up an ImageView in a binding view holder by a literal numeric id.
 */
package com.qualanex.runfish.shop

import android.widget.ImageView
import com.drake.brv.BindingAdapter

private fun getImageView(holder: BindingAdapter.BindingViewHolder): ImageView =
    holder.findView<ImageView>(2131296365)
