/*
 * Handles taps in a NestFullGridView of image strings by launching ImageBrowserActivity over the
 * whole list.
 */
package com.qualanex.runfish.shop

import android.view.View
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullGridView
import com.solrebex.toolslibrary.library.picture.ImageBrowserActivity

class EvaluateImageClickListener(
    private val holder: RecyclerViewHolder,
    private val list: List<String>
) : NestFullGridView.OnItemClickListener {

    override fun onItemClick(parent: NestFullGridView, view: View, i: Int) {
        val context = holder.itemView.context
        // The holder's item view supplies the context, and i is passed as the start index, so
        // tapping the third image opens the browser at index 2.
        ImageBrowserActivity.start(context, list, "", i)
    }

    override fun onLongItemClick(parent: NestFullGridView, view: View, i: Int) {
        // long clicks are ignored
    }
}
