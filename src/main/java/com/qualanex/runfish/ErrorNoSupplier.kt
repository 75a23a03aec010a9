/*
 * Returns ViewErrorStatus.ERROR_NO each time it is invoked as a parameterless function.
 */
package com.qualanex.runfish

import com.solrebex.toolslibrary.net.ViewErrorStatus

internal object ErrorNoSupplier : () -> ViewErrorStatus {
    override fun invoke(): ViewErrorStatus {
        return ViewErrorStatus.ERROR_NO
    }
}
