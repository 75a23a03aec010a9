/*
 * Menu row with an optional left icon, a title, optional sub-text, a trailing "more" icon and a
 * divider, inflated from widget_menu_item. init inflates the views, reads the MenuItemView
 * attributes into fields, then bindData sets the texts and shows or hides each part by its flag.
 * setSubMenu and setAvatar update the row after construction; setAvatar loads the image through
 * loadCircleAvatar.
 */
package com.qualanex.runfish.base.common.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.qualanex.runfish.R
import com.solrebex.toolslibrary.utils.extensions.loadCircleAvatar

/**
 * @des 自定义控件 菜单控件 附带图片
 */
class MenuItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    private lateinit var dividerLine: View
    private lateinit var iconView: ImageView
    private lateinit var moreIcon: ImageView
    private lateinit var titleView: TextView
    private lateinit var subMenuView: TextView

    /**
     * The defaults show the divider and the more icon and hide the icon and sub-text; an attribute
     * in XML overrides any of them.
     */
    private var iconDrawable: Drawable? = null
    private var showIcon = false
    private var showSubMenu = false
    private var title: String? = ""
    private var subMenuText: String? = ""
    private var showDivider = true
    private var showMore = true


    init {
        inflateViews()
        readAttributes(attrs)
        bindData()
    }

    /**
     * Only changes the text; if showSubMenu was false the view stays GONE and nothing appears.
     */
    fun setSubMenu(subMenu: String) {
        subMenuView.text = subMenu
    }

    /**
     * Like setSubMenu, this has no visible effect while the icon was hidden by showIcon.
     */
    fun setAvatar(avatar: String) {
        iconView.loadCircleAvatar(avatar)
    }

    private fun inflateViews() {
        val root = LayoutInflater.from(context).inflate(
            R.layout.widget_menu_item,
            this,
            true
        )
        dividerLine = root.findViewById(R.id.vLine)
        iconView = root.findViewById(R.id.ivIcon)
        moreIcon = root.findViewById(R.id.ivMore)
        titleView = root.findViewById(R.id.tvMenu)
        subMenuView = root.findViewById(R.id.tvSubMenu)
    }


    private fun readAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView)
        // Values are read by their position in the styleable array; the boolean defaults repeat
        // the field defaults.
        title = typedArray.getString(25)
        subMenuText = typedArray.getString(28)
        showDivider = typedArray.getBoolean(22, true)
        showIcon = typedArray.getBoolean(21, false)
        showMore = typedArray.getBoolean(23, true)
        showSubMenu = typedArray.getBoolean(24, false)
        iconDrawable = typedArray.getDrawable(18)
        typedArray.recycle()
    }

    private fun bindData() {
        titleView.text = title
        // GONE instead of INVISIBLE so the hidden sub-text takes no space in the row.
        if (showSubMenu) {
            subMenuView.text = subMenuText
            subMenuView.visibility = View.VISIBLE
        } else {
            subMenuView.visibility = View.GONE
        }

        if (showIcon) {
            // iconDrawable may be null even with showIcon true, leaving a visible but empty image
            // view.
            iconView.setImageDrawable(iconDrawable)
            iconView.visibility = View.VISIBLE
        } else {
            iconView.visibility = View.GONE
        }

        moreIcon.visibility = if (showMore) View.VISIBLE else View.GONE
        dividerLine.visibility = if (showDivider) View.VISIBLE else View.GONE
    }

}
