/*
 * Describes a category entry with its catePosition, id and title; itemHover defaults to true for
 * the BRV ItemHover interface.
 */
package com.qualanex.runfish.bean.shop

import com.drake.brv.item.ItemHover

data class ShopCateModel(
    var catePosition: Int = 0,
    var id: String = "",
    var title: String = "",
    override var itemHover: Boolean = true
) : ItemHover
