package com.solrebex.toolslibrary.widget

import android.view.View

/**
 * Tells a [ScrollableLayout] whether the inner page it holds is scrolled to its top.
 */
class ScrollableHelper {

    /**
     * A page inside a ScrollableLayout; its scrollable view decides when the outer layout scrolls.
     */
    interface ScrollableContainer {
        fun getScrollableView(): View
    }

    private var currentContainer: ScrollableContainer? = null

    fun setCurrentScrollableContainer(container: ScrollableContainer) {
        currentContainer = container
    }

    /**
     * True when there is no inner page or it cannot scroll up any more.
     */
    fun isTop(): Boolean {
        val view = currentContainer?.getScrollableView() ?: return true
        return !view.canScrollVertically(-1)
    }
}
