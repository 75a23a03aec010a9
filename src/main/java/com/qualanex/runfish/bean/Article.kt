/*
 * Read-only record that bundles content, image, title, name, sender, status, type and creation
 * time.
 */
package com.qualanex.runfish.bean

data class Article(
    val content: String,
    val createtime: Int,
    val id: Int,
    val image: String,
    val name: String,
    val sender: Int,
    val status: Int,
    val title: String,
    val type: Int
)
