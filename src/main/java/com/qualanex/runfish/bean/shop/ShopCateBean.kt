/*
 * Holds one shop category's id and title, plus a selected flag that defaults to false.
 */
package com.qualanex.runfish.bean.shop

data class ShopCateBean(
    var id: String = "",
    var title: String = "",
    var selected: Boolean = false
)
