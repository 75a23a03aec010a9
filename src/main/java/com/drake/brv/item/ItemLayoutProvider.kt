/*
 * Contract for objects that report an Int layout ID via getLayoutId.
 */
package com.drake.brv.item

interface ItemLayoutProvider {
    fun getLayoutId(): Int
}
