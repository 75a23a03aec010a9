/*
 * Mutable pair of image and tip strings, both defaulted, so no-argument construction works.
 */
package com.qualanex.runfish.bean

data class InviteBean(
    var friend_call_image: String = "",
    var friend_call_tip: String = ""
)
