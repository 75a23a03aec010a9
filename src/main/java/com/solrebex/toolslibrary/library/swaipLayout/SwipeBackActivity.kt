package com.solrebex.toolslibrary.library.swaipLayout

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * An activity that the user closes by swiping its content right from the left edge.
 */
open class SwipeBackActivity : AppCompatActivity() {

    protected lateinit var swipeBackLayout: SwipeBackLayout

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        swipeBackLayout = SwipeBackLayout(this)
        swipeBackLayout.attachToActivity(this)
    }
}
