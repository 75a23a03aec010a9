/*
 * Read-only record of an avatar, id, mobile string and nickname.
 */
package com.qualanex.runfish.bean

data class Data(
    val avatar: String,
    val id: Int,
    val mobile: String,
    val nickname: String
)
