/*
 * Singleton no-argument function that returns ViewErrorStatus.ERROR_NO on every call, usable
 * wherever a () -> ViewErrorStatus is accepted.
 */
package com.qualanex.runfish.shop

import com.solrebex.toolslibrary.net.ViewErrorStatus

internal object ErrorNoSupplier : () -> ViewErrorStatus {
    override fun invoke(): ViewErrorStatus {
        return errorStatus()
    }

    private fun errorStatus(): ViewErrorStatus = ViewErrorStatus.ERROR_NO
}
