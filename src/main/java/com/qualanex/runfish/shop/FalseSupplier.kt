/*
 * Singleton no-argument function that returns false on every invocation.
 */
package com.qualanex.runfish.shop

internal object FalseSupplier: () -> Boolean {
    override fun invoke(): Boolean {
        return alwaysFalse()
    }

    private fun alwaysFalse(): Boolean = false

}
