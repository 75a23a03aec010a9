package com.qualanex.runfish

import com.solrebex.toolslibrary.net.ViewLoadingStatus

/**
 * Always returns LOADING_NO, like LoadingStatusSupplier, as a single-expression function.
 */
internal object LoadingStatusProvider : () -> ViewLoadingStatus {
    override fun invoke(): ViewLoadingStatus = ViewLoadingStatus.LOADING_NO
}
