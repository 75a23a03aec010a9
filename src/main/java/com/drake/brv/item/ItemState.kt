/*
 * Contract with a nullable model list, a selected flag and a selected-index setter.
 */
package com.drake.brv.item

interface ItemState {
    val models: MutableList<Any?>?

    /**
     * 该Item是否被选择
     */
    var isSelected: Boolean

    fun setSelectedIndex(selectedIndex: Int)
}
