/*
 * Holds one user's avatar, nickname, mobile number and creation time.
 */
package com.qualanex.runfish.bean

data class ActivityUser(
        var avatar: String = "",
        var nickname: String = "",
        var mobile: String = "",
        var createtime: String = ""
)
