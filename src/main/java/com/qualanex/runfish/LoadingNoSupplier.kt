/*
 * Supplier function object that always answers LOADING_NO when invoked, usable wherever a () ->
 * ViewLoadingStatus is expected.
 */
package com.qualanex.runfish

import com.solrebex.toolslibrary.net.ViewLoadingStatus

internal object LoadingNoSupplier : () -> ViewLoadingStatus {
    override fun invoke(): ViewLoadingStatus {
        return ViewLoadingStatus.LOADING_NO
    }
}
