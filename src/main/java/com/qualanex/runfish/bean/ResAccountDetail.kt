/*
 * Holds one account record, with money and createtime kept as text.
 */
package com.qualanex.runfish.bean

data class ResAccountDetail(
    val createtime: String,
    val id: Int,
    val memo: String,
    val money: String
)
