/*
 * Mutable activity detail record with every field defaulted, so instances build without arguments.
 */
package com.qualanex.runfish.bean

data class ActivityDetailBean (
    var activity_user_count: Int = 0,
    var content: String = "",
    var gift_content: String = "",
    var gift_image: String = "",
    var poster_image: String = "",
    var id: Int = 0,
    var poster_id: Int = 0,
    var recomment_user_count: Int = 0,
    var rule_switch: Int = 0,
    var share_url: String = "",
    var surplus_user_count: Int = 0,
    var tip: String = "",
    var user_list: List<ActivityUser> = arrayListOf()
)
