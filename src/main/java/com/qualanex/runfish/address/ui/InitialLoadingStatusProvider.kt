/*
 * Provides the initial view loading status as a no-argument function, and it always answers
 * LOADING_NO.
 */
package com.qualanex.runfish.address.ui

import com.solrebex.toolslibrary.net.ViewLoadingStatus

internal object InitialLoadingStatusProvider : Function0<ViewLoadingStatus> {
    override fun invoke(): ViewLoadingStatus {
        val method = InitialLoadingStatusProvider::getLoadingStatus
        return method()
    }

    fun getLoadingStatus(): ViewLoadingStatus = ViewLoadingStatus.LOADING_NO
}
