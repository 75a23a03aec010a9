/*
 * Acts as a parameterless function that returns ViewErrorStatus.ERROR_NO on every call.
 */
package com.qualanex.runfish

import com.solrebex.toolslibrary.net.ViewErrorStatus

internal object ErrorStatusSupplier : () -> ViewErrorStatus {
    override fun invoke(): ViewErrorStatus {
        return ViewErrorStatus.ERROR_NO
    }
}
