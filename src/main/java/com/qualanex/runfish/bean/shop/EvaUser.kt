/*
 * Mutable avatar and nickname have defaults, so the constructor needs no arguments.
 */
package com.qualanex.runfish.bean.shop

data class EvaUser(
    var avatar: String = "",
    var nickname: String = ""
)
