/*
 * Holds seven string fields; `package` is backticked because it is a Kotlin keyword.
 */
package com.qualanex.runfish.bean

data class WXPayInfo(
    val appid: String,
    val noncestr: String,
    val `package`: String,
    val partnerid: String,
    val prepayid: String,
    val sign: String,
    val timestamp: String
)
