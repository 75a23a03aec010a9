package com.qualanex.runfish.bean

/**
 * The user's invite: link, code, poster, how many friends joined, the reward, and the friends.
 */
data class InviteFriendBean(
    var url: String = "",
    var code: String = "",
    var image: String = "",
    var poster_image: String = "",
    var number: Int = 0,
    var money: String = "",
    var data: MutableList<Data> = mutableListOf()
)
