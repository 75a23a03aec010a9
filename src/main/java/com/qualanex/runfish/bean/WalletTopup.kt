/*
 * Mutable properties with defaults allow construction without arguments; isChoice starts false.
 */
package com.qualanex.runfish.bean

data class WalletTopup(
    var amount: String = "",
    var tips: String = "",
    var isChoice: Boolean = false
)
