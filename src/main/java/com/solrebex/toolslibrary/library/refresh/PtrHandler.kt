package com.solrebex.toolslibrary.library.refresh

import android.view.View

/**
 * What a [PtrFrameLayout] asks before and when a pull-down refresh starts.
 */
interface PtrHandler {
    /**
     * Whether a pull-down gesture on [content] may start to pull the header out.
     */
    fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean

    /**
     * The refresh has started (pulled past the header, or [PtrFrameLayout.autoRefresh]); the
     * caller ends it with [PtrFrameLayout.refreshComplete].
     */
    fun onRefreshBegin(frame: PtrFrameLayout)
}
