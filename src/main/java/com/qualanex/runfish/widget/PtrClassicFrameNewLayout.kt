package com.qualanex.runfish.widget

import android.content.Context
import android.util.AttributeSet
import com.solrebex.toolslibrary.library.refresh.PtrClassicFrameLayout

/**
 * The app's pull-to-refresh layout of the newer list screens.
 */
class PtrClassicFrameNewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    PtrClassicFrameLayout(context, attrs)
