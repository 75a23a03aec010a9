package com.qualanex.runfish.bean.shop

/**
 * A photo picked for an evaluation: its local path, and its URL once uploaded.
 */
data class ImageBean(
    var local: String = "",
    var url: String = ""
)
