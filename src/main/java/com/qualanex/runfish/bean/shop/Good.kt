/*
 * Groups a list of GoodX entries under one id and title.
 */
package com.qualanex.runfish.bean.shop

data class Good(
    val goods: List<GoodX>,
    val id: Int,
    val title: String
)
