/*
 * Singleton function that always returns the LOADING_NO view loading status.
 */
package com.qualanex.runfish

import com.solrebex.toolslibrary.net.ViewLoadingStatus

object LoadingStatusProvider : () -> ViewLoadingStatus {
    override fun invoke(): ViewLoadingStatus {
        return ViewLoadingStatus.LOADING_NO
    }
}
