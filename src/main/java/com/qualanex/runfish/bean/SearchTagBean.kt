/*
 * Holds a search tag name and a mutable selected flag.
 */
package com.qualanex.runfish.bean

data class SearchTagBean(
    val name: String,
    var selected: Boolean
)
