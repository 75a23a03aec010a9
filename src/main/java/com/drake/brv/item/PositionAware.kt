package com.drake.brv.item

/**
 * Lets an item receive the position it is shown at.
 */
interface PositionAware {
    var itemPosition: Int
}
