/*
 * Usable wherever a () -> ViewLoadingStatus is expected: invoke forwards to getLoadingStatus, and
 * both return ViewLoadingStatus.LOADING_DIALOG every time.
 */
package com.qualanex.runfish.address.vm

import com.solrebex.toolslibrary.net.ViewLoadingStatus

internal object LoadingDialogSupplierCopy : () -> ViewLoadingStatus {
    fun getLoadingStatus(): ViewLoadingStatus {
        return ViewLoadingStatus.LOADING_DIALOG
    }

    override fun invoke(): ViewLoadingStatus {
        return getLoadingStatus()
    }
}
