/*
 * Holds one banner entry, with a nullable param that defaults to empty.
 */
package com.qualanex.runfish.bean.shop

data class ShopBannerBean(
        var banner: String="",
        var id: String = "",
        var param: String? = "",
        var type: String = "",
        var type_text: String = ""
)
