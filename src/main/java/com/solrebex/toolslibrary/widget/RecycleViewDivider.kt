package com.solrebex.toolslibrary.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrebex.basiclib.R

/**
 * A one-pixel line after each item of a list. [orientation] is the line's direction, as a
 * LinearLayoutManager constant: HORIZONTAL (0) draws a line under each row of a vertical list,
 * VERTICAL a line right of each column of a horizontal list.
 */
class RecycleViewDivider(
    context: Context,
    private val orientation: Int
) : RecyclerView.ItemDecoration() {

    private val dividerHeight = 1

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.toolslibrary_divider)
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == LinearLayoutManager.HORIZONTAL) outRect.set(0, 0, 0, dividerHeight)
        else outRect.set(0, 0, dividerHeight, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                val top = child.bottom + params.bottomMargin
                c.drawRect(
                    parent.paddingLeft.toFloat(), top.toFloat(),
                    (parent.width - parent.paddingRight).toFloat(), (top + dividerHeight).toFloat(), paint
                )
            } else {
                val left = child.right + params.rightMargin
                c.drawRect(
                    left.toFloat(), parent.paddingTop.toFloat(),
                    (left + dividerHeight).toFloat(), (parent.height - parent.paddingBottom).toFloat(), paint
                )
            }
        }
    }
}
