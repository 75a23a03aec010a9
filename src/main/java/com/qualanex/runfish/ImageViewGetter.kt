/*
 * On each call, looks up image_iv in the held view holder and casts it to ImageView.
 */
package com.qualanex.runfish

import android.widget.ImageView
import com.solrebex.toolslibrary.base.RecyclerViewHolder

internal class ImageViewGetter(
    private val holder: RecyclerViewHolder) : () -> ImageView {
    override fun invoke(): ImageView {
        return holder.getView(R.id.image_iv) as ImageView
    }
}
