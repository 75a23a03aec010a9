/*
 * Supplies the dialog-style loading status as a function value, for any place that expects a () ->
 * ViewLoadingStatus.
 */
package com.qualanex.runfish.address.vm

import com.solrebex.toolslibrary.net.ViewLoadingStatus

internal object LoadingDialogStatusSupplier : () -> ViewLoadingStatus {
    override operator fun invoke(): ViewLoadingStatus = getLoadingStatus()
    fun getLoadingStatus() = ViewLoadingStatus.LOADING_DIALOG
}
