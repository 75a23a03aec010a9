/*
 * Acts as a parameterless function that returns ViewLoadingStatus.LOADING_NO on every call.
 */
package com.qualanex.runfish

import com.solrebex.toolslibrary.net.ViewLoadingStatus

internal object LoadingNoSupplier2 : () -> ViewLoadingStatus {
    override fun invoke(): ViewLoadingStatus {
        return ViewLoadingStatus.LOADING_NO
    }
}
