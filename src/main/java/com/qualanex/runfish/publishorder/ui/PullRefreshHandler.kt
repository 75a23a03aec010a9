/*
 * Refresh handler whose checkCanDoRefresh always returns false and whose onRefreshBegin does
 * nothing; the activity pairs it with a load-more listener.
 */
package com.qualanex.runfish.publishorder.ui

import android.view.View
import com.solrebex.toolslibrary.library.refresh.PtrFrameLayout
import com.solrebex.toolslibrary.library.refresh.PtrDefaultHandler

internal class PullRefreshHandler : PtrDefaultHandler() {

    override fun onRefreshBegin(frame: PtrFrameLayout) {

    }

    override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
        return false
    }
}
