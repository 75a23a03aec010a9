package com.qualanex.runfish.widget

import android.content.Context
import android.util.AttributeSet

/**
 * 可展开收起的布局（与 UMExpandLayout 同一控件）
 */
class ExpandCollapseLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    UMExpandLayout(context, attrs)
