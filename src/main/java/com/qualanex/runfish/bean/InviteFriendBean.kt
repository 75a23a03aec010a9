package com.qualanex.runfish.bean

/**
 * The friends the user invited.
 */
data class InviteFriendBean(
    var data: MutableList<Data> = mutableListOf()
)
