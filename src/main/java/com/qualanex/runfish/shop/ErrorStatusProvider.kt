/*
 * Supplies a status on demand, always returning ERROR_VIEW.
 */
package com.qualanex.runfish.shop

import com.solrebex.toolslibrary.net.ViewErrorStatus

internal object ErrorStatusProvider : () -> ViewErrorStatus {
    override fun invoke(): ViewErrorStatus {
        return getErrorStatus()
    }

    fun getErrorStatus(): ViewErrorStatus = ViewErrorStatus.ERROR_VIEW
}
