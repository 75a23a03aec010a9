/*
 * Returns ViewLoadingStatus.LOADING_NO each time it is invoked as a parameterless function.
 */
package com.qualanex.runfish

import com.solrebex.toolslibrary.net.ViewLoadingStatus

internal object LoadingStatusSupplier : () -> ViewLoadingStatus {
    override fun invoke(): ViewLoadingStatus {
        return ViewLoadingStatus.LOADING_NO
    }
}
