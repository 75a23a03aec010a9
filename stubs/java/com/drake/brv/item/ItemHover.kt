// Stand-in for the BRV library (com.drake.brv.item): ItemHover is the tree's ItemHoverable.
package com.drake.brv.item

typealias ItemHover = ItemHoverable
