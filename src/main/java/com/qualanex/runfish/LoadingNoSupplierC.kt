/*
 * Function object of type () -> ViewLoadingStatus whose invoke always yields LOADING_NO.
 */
package com.qualanex.runfish

import com.solrebex.toolslibrary.net.ViewLoadingStatus

internal object LoadingNoSupplierC : () -> ViewLoadingStatus {
    override fun invoke(): ViewLoadingStatus {
        return ViewLoadingStatus.LOADING_NO
    }
}
