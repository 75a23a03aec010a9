/*
 * Compound label and value row inflated from widget_item_info into itself. init inflates the
 * views, reads two strings from XML attributes, then shows them, so bindData always runs after the
 * views exist. setItem and setItemInfo replace the texts later, and getItemInfo reads the value
 * back.
 */
package com.qualanex.runfish.base.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.qualanex.runfish.R

/**
 * @des 自定义控件 字段信息展示
 */
class AttrsItemInfo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    /**
     * lateinit: assigned in inflateViews, the first step of init, before anything reads them.
     */
    private lateinit var itemView: TextView
    private lateinit var itemInfoView: TextView

    private var itemText: String? = ""
    private var itemInfoText: String? = ""

    init {
        inflateViews()
        readAttributes(attrs)
        bindData()
    }

    fun setItem(x: String) {
        itemView.text = x
    }

    fun setItemInfo(x: String) {
        itemInfoView.text = x
    }

    fun getItemInfo(): String {
        return itemInfoView.text.toString()
    }

    private fun inflateViews() {
        // attachToRoot is true, so the layout's children are added to this row.
        val root = LayoutInflater.from(context).inflate(R.layout.widget_item_info, this, true)
        itemView = root.findViewById(R.id.tvItem)
        itemInfoView = root.findViewById(R.id.tvItemInfo)
    }


    private fun readAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AttrsItemInfo)
        // Attributes are read by position in the styleable array; an absent attribute gives null,
        // which shows as empty text.
        itemText = typedArray.getString(0)
        itemInfoText = typedArray.getString(1)
        // Recycled immediately, since the values are already copied into fields.
        typedArray.recycle()
    }

    private fun bindData() {
        itemView.text = itemText
        itemInfoView.text = itemInfoText
    }
}
