/*
 * Offers the Throwable extension toErrorBean as a static method for Java callers.
 */
package com.solrebex.toolslibrary.utils

import com.solrebex.toolslibrary.utils.extensions.toErrorBean

object ErrorUtils {
    @JvmStatic fun toErrorBean(e: Throwable) = e.toErrorBean()
}
