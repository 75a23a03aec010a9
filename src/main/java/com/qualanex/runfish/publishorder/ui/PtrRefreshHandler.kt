/*
 * Supplies the pull handler for the keyword result list: checkCanDoRefresh rejects every pull, so
 * refreshing there is driven only by the activity's own calls.
 */
package com.qualanex.runfish.publishorder.ui

import android.view.View
import com.solrebex.toolslibrary.library.refresh.PtrDefaultHandler
import com.solrebex.toolslibrary.library.refresh.PtrFrameLayout

// Pull-to-refresh is turned off; the list only loads more
class PtrRefreshHandler : PtrDefaultHandler() {
    override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
        return false
    }

    override fun onRefreshBegin(frame: PtrFrameLayout) {

    }
}
