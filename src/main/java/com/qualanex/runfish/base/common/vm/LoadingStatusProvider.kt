/*
 * Always reports LOADING_NO, so a request using it posts no loading state.
 */
package com.qualanex.runfish.base.common.vm

import com.solrebex.toolslibrary.net.ViewLoadingStatus

object LoadingStatusProvider : () -> ViewLoadingStatus {
    override fun invoke(): ViewLoadingStatus {
        return ViewLoadingStatus.LOADING_NO
    }

}
