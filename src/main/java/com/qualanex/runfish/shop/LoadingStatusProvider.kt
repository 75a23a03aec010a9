/*
 * Supplies a loading status on demand, always returning LOADING_NO.
 */
package com.qualanex.runfish.shop

import com.solrebex.toolslibrary.net.ViewLoadingStatus

internal object LoadingStatusProvider : () -> ViewLoadingStatus{
    override fun invoke(): ViewLoadingStatus {
        return getLoadingStatus()
    }

    fun getLoadingStatus(): ViewLoadingStatus = ViewLoadingStatus.LOADING_NO
}
