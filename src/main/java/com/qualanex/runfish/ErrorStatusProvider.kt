/*
 * Singleton function that always returns the ERROR_NO view error status.
 */
package com.qualanex.runfish

import com.solrebex.toolslibrary.net.ViewErrorStatus

object ErrorStatusProvider : () -> ViewErrorStatus {
    override fun invoke(): ViewErrorStatus {
        return ViewErrorStatus.ERROR_NO
    }
}
