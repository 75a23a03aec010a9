/*
 * Enumerates three layout kinds: vertical, horizontal and grid.
 */
package com.drake.brv.layout

enum class LayoutType {
    VERTICAL, HORIZONTAL, GRID
}
