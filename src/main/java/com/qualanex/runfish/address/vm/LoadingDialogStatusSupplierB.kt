package com.qualanex.runfish.address.vm

import com.solrebex.toolslibrary.net.ViewLoadingStatus

/**
 * A function object that returns LOADING_DIALOG on every call; invoke delegates to
 * getLoadingStatus.
 */
internal object LoadingDialogStatusSupplierB : () -> ViewLoadingStatus {
    override operator fun invoke(): ViewLoadingStatus = getLoadingStatus()
    fun getLoadingStatus() = ViewLoadingStatus.LOADING_DIALOG
}
