/*
 * One goods review as the review adapter reads it: its text, author, images and a creation time
 * the adapter multiplies by 1000.
 */
package com.qualanex.runfish.bean.shop

data class GoodsEvaBean(
    var content: String = "",
    var createtime: Int = 0,
    var goods_id: String = "",
    var id: String = "",
    var images: MutableList<String> = mutableListOf(),
    var level: Int = 0,
    var store_id: String = "",
    var user: EvaUser = EvaUser(),
    var user_id: String = "",
    var video: String = ""
)
