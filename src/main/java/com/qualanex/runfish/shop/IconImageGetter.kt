/*
 * Fetches the view at a fixed numeric id from a row holder and casts it to ImageView on each call.
 */
package com.qualanex.runfish.shop

import android.widget.ImageView
import com.solrebex.toolslibrary.base.RecyclerViewHolder

class IconImageGetter(private val holder: RecyclerViewHolder) : () -> ImageView {
    override fun invoke(): ImageView = holder.getView(2131297419) as ImageView
}
