/*
 * Function object that always returns ViewLoadingStatus.LOADING_NO when invoked.
 */
package com.qualanex.runfish.order.vm

import com.solrebex.toolslibrary.net.ViewLoadingStatus

object LoadingNoProvider : () -> ViewLoadingStatus {
    override fun invoke(): ViewLoadingStatus {
        return ViewLoadingStatus.LOADING_NO
    }
}
