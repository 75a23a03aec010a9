/*
 * A function object that always returns LOADING_NO as the loading status.
 */
package com.qualanex.runfish.order.vm

import com.solrebex.toolslibrary.net.ViewLoadingStatus

object LoadingStatusProvider : () -> ViewLoadingStatus {
    override fun invoke(): ViewLoadingStatus {
        return ViewLoadingStatus.LOADING_NO
    }
}
