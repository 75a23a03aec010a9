/*
 * Singleton no-argument function that returns ViewLoadingStatus.LOADING_NO on every call, usable
 * wherever a () -> ViewLoadingStatus is accepted.
 */
package com.qualanex.runfish.shop

import com.solrebex.toolslibrary.net.ViewLoadingStatus

internal object LoadingNoSupplier: () -> ViewLoadingStatus {
    override fun invoke(): ViewLoadingStatus {
        return loadingStatus()
    }

    private fun loadingStatus(): ViewLoadingStatus = ViewLoadingStatus.LOADING_NO
}
