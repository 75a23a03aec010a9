/*
 * Pairs a reason text with a selected flag, both defaulted.
 */
package com.qualanex.runfish.bean

data class AccountCloseReason(
    var reason: String = "",
    var isChoice: Boolean = false
){

    override fun toString(): String {
        return "AccountCloseReason(reason=$reason, isChoice=$isChoice)"
    }
}
