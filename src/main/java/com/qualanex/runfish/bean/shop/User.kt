/*
 * Holds an avatar and a nickname as required, non-null, read-only strings.
 */
package com.qualanex.runfish.bean.shop

data class User(
    val avatar: String,
    val nickname: String
)
