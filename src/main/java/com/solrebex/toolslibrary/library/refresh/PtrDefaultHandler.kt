package com.solrebex.toolslibrary.library.refresh

import android.view.View

/**
 * A [PtrHandler] that lets the pull start only while the content is scrolled to its top.
 */
abstract class PtrDefaultHandler : PtrHandler {

    override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
        return checkContentCanBePulledDown(frame, content, header)
    }

    companion object {
        @JvmStatic
        fun checkContentCanBePulledDown(frame: PtrFrameLayout, content: View, header: View): Boolean {
            return !content.canScrollVertically(-1)
        }
    }
}
