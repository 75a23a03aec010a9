/*
 * Immutable record whose user field is a User, and whose video field is typed Any, accepting any
 * value.
 */
package com.qualanex.runfish.bean.shop

data class Evaluate(
    val content: String,
    val createtime: Int,
    val goods_id: Int,
    val id: Int,
    val images: List<String>,
    val level: Int,
    val store_id: Int,
    val user: User,
    val user_id: Int,
    val video: Any
)
