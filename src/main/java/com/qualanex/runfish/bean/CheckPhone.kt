/*
 * Holds one nullable is_exist integer that falls back to zero when omitted.
 */
package com.qualanex.runfish.bean

data class CheckPhone (
    val is_exist: Int? = 0
)
