/*
 * Supplies the loading style for a request, which is always a loading dialog.
 */
package com.qualanex.runfish.address.vm

import com.solrebex.toolslibrary.net.ViewLoadingStatus

internal object LoadingStatusProvider : () -> ViewLoadingStatus {
    override fun invoke(): ViewLoadingStatus {
            return ViewLoadingStatus.LOADING_DIALOG
    }
}
