/*
 * Mutable record; all five fields have defaults, so a no-argument constructor exists.
 */
package com.qualanex.runfish.bean

data class HomeNearyMsg(
    var createtime: String = "",
    var good_type: String = "",
    var time: String = "",
    var type_name: String = "",
    var user: String = ""
)
