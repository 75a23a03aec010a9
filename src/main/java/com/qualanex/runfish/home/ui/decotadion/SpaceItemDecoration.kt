/*
 * Adds a gap of spacing pixels to the left of and below each item, except that items at positions
 * 0, 3, 6 and so on get no left gap.
 */
package com.qualanex.runfish.home.ui.decotadion

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView,
            state: RecyclerView.State
    ) {
        with(outRect) {
            left = spacing
            bottom = spacing
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
                left = 0
            }
        }
    }

}
