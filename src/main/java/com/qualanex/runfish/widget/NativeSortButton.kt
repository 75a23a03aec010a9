/*
 * A title with an arrow that reports taps to an OnSortListener but does not change its own state;
 * the owner decides and calls setSelectedButton or setSelectedButtonNo. When selected, the title
 * takes the accent colour and the arrow turns up.
 */
package com.qualanex.runfish.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.qualanex.runfish.R

/**
 * 排序/筛选按钮：标题加箭头，选中时高亮、箭头朝上
 */
class NativeSortButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val arrowView = ImageView(context)
    private var listener: OnSortListener? = null

    init {
        gravity = Gravity.CENTER
        titleView.textSize = 14f
        arrowView.setImageResource(R.drawable.widget_sort_arrow)
        addView(titleView)
        // The arrow is 24 by 24 pixels with 8 pixels before it; these are raw pixels, not dp.
        addView(arrowView, LayoutParams(24, 24).apply { marginStart = 8 })
        setSelectedButton(false)
        setOnClickListener { listener?.onSortSelected(if (isSelected) 1 else 0) }
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setListener(listener: OnSortListener) {
        this.listener = listener
    }

    fun setSelectedButton(selected: Boolean) {
        isSelected = selected
        titleView.setTextColor(ContextCompat.getColor(context, if (selected) R.color.widget_accent else R.color.widget_text))
        // Rotating by 180 degrees flips the arrow drawable to point the other way.
        arrowView.rotation = if (selected) 180f else 0f
    }

    /** After the popup closes: highlighted only while a non-default option is chosen, arrow down. */
    fun setSelectedButtonNo(selected: Boolean) {
        // This runs first so the colour follows selected, and the next line then forces the arrow
        // back to 0 whatever setSelectedButton set.
        setSelectedButton(selected)
        arrowView.rotation = 0f
    }

    /** selectedIndex: 1 when the button was already selected, else 0. */
    fun interface OnSortListener {
        fun onSortSelected(selectedIndex: Int)
    }
}
