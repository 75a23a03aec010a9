/*
 * Supplies ViewLoadingStatus.LOADING_NO as a () -> ViewLoadingStatus; invoke forwards to
 * getLoadingStatus, so both calls return that value.
 */
package com.qualanex.runfish.address.vm

import com.solrebex.toolslibrary.net.ViewLoadingStatus

internal object LoadingNoSupplier : () -> ViewLoadingStatus {
    fun getLoadingStatus(): ViewLoadingStatus {
        return ViewLoadingStatus.LOADING_NO
    }

    override fun invoke(): ViewLoadingStatus {
        return getLoadingStatus()
    }
}
