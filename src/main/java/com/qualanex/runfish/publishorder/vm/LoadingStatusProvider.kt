/*
 * Singleton function object whose invocation always returns ViewLoadingStatus.LOADING_NO, usable
 * wherever a loading-status supplier is expected.
 */
package com.qualanex.runfish.publishorder.vm

import com.solrebex.toolslibrary.net.ViewLoadingStatus

object LoadingStatusProvider : () -> ViewLoadingStatus {
    fun getLoadingStatus(): ViewLoadingStatus {
        return ViewLoadingStatus.LOADING_NO
    }

    override fun invoke(): ViewLoadingStatus {
        return getLoadingStatus()
    }
}
