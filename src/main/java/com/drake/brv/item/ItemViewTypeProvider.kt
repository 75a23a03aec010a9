/*
 * Contract for objects that report an Int item type via getItemType.
 */
package com.drake.brv.item

interface ItemViewTypeProvider {
    fun getItemType(): Int
}
