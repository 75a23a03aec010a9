/*
 * Spaces items laid out in a grid of spanCount columns and paints the gaps. getItemOffsets
 * reserves space at each item's sides and bottom. onDraw fills those same strips with the paint.
 * configure must run before layout: until then space is 0 and nothing is reserved.
 */
package com.solrebex.toolslibrary.library.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solrebex.toolslibrary.utils.extensions.dp2px

/**
 * Gaps of one colour between the items of a list laid out in [spanCount] columns: under each
 * row, and between the columns.
 */
class SpacesItemDecoration(private val context: Context, private val spanCount: Int) :
    RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The gap in pixels, converted from dp by configure.
     */
    private var space = 0

    /**
     * The gaps' colour resource and their size in dp.
     */
    fun configure(colorRes: Int, spaceDp: Float): SpacesItemDecoration {
        paint.color = ContextCompat.getColor(context, colorRes)
        space = context.dp2px(spaceDp)
        return this
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val columns = spanCount.coerceAtLeast(1)
        // A negative adapter position, such as for a child being removed, is clamped to 0 and so
        // treated as the first column.
        val column = parent.getChildAdapterPosition(view).coerceAtLeast(0) % columns
        // With space 12 and 3 columns, columns 0, 1 and 2 get left/right offsets of 0/8, 4/4 and
        // 8/0. Each item gives up 8 px, so widths stay equal, and every inner gap adds up to 12
        // (8+4, 4+8).
        outRect.left = column * space / columns
        outRect.right = space - (column + 1) * space / columns
        outRect.bottom = space
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val columns = spanCount.coerceAtLeast(1)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val column = parent.getChildAdapterPosition(child).coerceAtLeast(0) % columns
            // Recomputes the same offsets as getItemOffsets to find the strip edges. It paints the
            // left strip, the right strip, and a bottom strip that spans both.
            val left = (child.left - column * space / columns).toFloat()
            val right = (child.right + space - (column + 1) * space / columns).toFloat()
            c.drawRect(left, child.top.toFloat(), child.left.toFloat(), child.bottom.toFloat(), paint)
            c.drawRect(child.right.toFloat(), child.top.toFloat(), right, child.bottom.toFloat(), paint)
            c.drawRect(
                left, child.bottom.toFloat(),
                right, (child.bottom + space).toFloat(), paint
            )
        }
    }
}
