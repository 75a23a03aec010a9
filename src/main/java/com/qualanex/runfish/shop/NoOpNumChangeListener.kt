package com.qualanex.runfish.shop

/**
 * Any count, including zero or negative, is accepted without effect.
 */
private fun onNumChanged(newNum: Int) {
    // count changes need no handling here
}
