/*
 * Opens the full-screen image browser on a tapped review photo, passing all of that review's
 * images and the tapped position as the start index; long-press does nothing.
 */
package com.qualanex.runfish.shop

import android.view.View
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullGridView
import com.solrebex.toolslibrary.library.picture.ImageBrowserActivity

class ImageClickListener(
    private val holder: RecyclerViewHolder,
    private val images: MutableList<String>
) : NestFullGridView.OnItemClickListener {
    override fun onItemClick(parent: NestFullGridView, view: View, position: Int) {
        ImageBrowserActivity.start(holder.itemView.context, images, "", position)
    }

    override fun onLongItemClick(parent: NestFullGridView, view: View, position: Int) {

    }
}
