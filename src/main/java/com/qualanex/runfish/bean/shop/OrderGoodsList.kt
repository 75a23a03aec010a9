/*
 * Holds one ordered goods line with its review content and images; the JSON keys "id" and "num"
 * are mapped onto goods_id and goods_num.
 */
package com.qualanex.runfish.bean.shop

import com.google.gson.annotations.SerializedName

/**
 * content has no default, so Kotlin callers must always pass it.
 */
data class OrderGoodsList(
        @SerializedName(value = "id")
        var goods_id: String = "",
        var image: String = "",
        var goods_name: String = "",
        @SerializedName(value = "num")
        var goods_num: String = "",
        var price: String = "",
        var scores: Int = 0,
        var content: String,
        var imgs: MutableList<ImageBean> = mutableListOf()
)
