/*
 * Immutable code and message pair; both must be given, with no defaults.
 */
package com.qualanex.runfish.bean

data class AccountExist(val code:Int,val message:String)
