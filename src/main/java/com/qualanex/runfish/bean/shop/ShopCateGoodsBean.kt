/*
 * Groups a category's goods list with its id and title, and carries the itemPosition field that
 * the BRV ItemPosition interface requires.
 */
package com.qualanex.runfish.bean.shop

import com.drake.brv.item.ItemPosition
import java.util.ArrayList

data class ShopCateGoodsBean(
    var goods: List<ShopGood> = ArrayList(),
    var id: String = "",
    var title: String = "",
    override var itemPosition: Int = 0
) : ItemPosition
