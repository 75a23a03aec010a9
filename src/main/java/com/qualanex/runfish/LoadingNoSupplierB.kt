/*
 * Another parameterless status supplier; every invoke returns LOADING_NO, just as
 * LoadingNoSupplier does.
 */
package com.qualanex.runfish

import com.solrebex.toolslibrary.net.ViewLoadingStatus

internal object LoadingNoSupplierB : () -> ViewLoadingStatus {
    override fun invoke(): ViewLoadingStatus {
        return ViewLoadingStatus.LOADING_NO
    }
}
