/*
 * Listens for count changes and ignores every value it receives.
 */
package com.qualanex.runfish.shop

class NoOpTabListener : OnNumChangeListener {
    override fun onNumChanged(num: Int) = Unit
}
