// Stand-in for the BRV library (com.drake.brv.item): ItemPosition is the tree's PositionAware.
package com.drake.brv.item

typealias ItemPosition = PositionAware
