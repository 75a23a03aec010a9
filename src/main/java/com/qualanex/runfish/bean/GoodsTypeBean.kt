/*
 * Immutable goods-type record; generated equality compares all seven fields.
 */
package com.qualanex.runfish.bean

data class GoodsTypeBean(
    val createtime: Int,
    val id: Int,
    val image: String,
    val name: String,
    val status: Int,
    val type: Int,
    val weigh: Int
)
