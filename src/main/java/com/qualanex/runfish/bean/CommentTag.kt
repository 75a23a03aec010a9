/*
 * Read-only record of a tag's content, creation time, id and status.
 */
package com.qualanex.runfish.bean

data class CommentTag(
    val content: String,
    val createtime: Int,
    val id: Int,
    val status: Int
)
