/*
 * Contract for models that flag whether their item hovers at the top.
 */
package com.drake.brv.item

interface ItemHover {

    /**
     * 悬停在顶部
     */
    val itemHover: Boolean

}
