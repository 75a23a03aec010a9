/*
 * Always supplies the loading dialog as the loading style for a request.
 */
package com.qualanex.runfish.address.vm

import com.solrebex.toolslibrary.net.ViewLoadingStatus

internal object RetryLoadingStatusProvider : () -> ViewLoadingStatus {
    override fun invoke(): ViewLoadingStatus {
            return ViewLoadingStatus.LOADING_DIALOG
    }
}
