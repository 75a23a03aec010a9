/*
 * Pairs an integer id with a title; both have defaults, so it can be built without arguments.
 */
package com.qualanex.runfish.bean.shop

data class StoreCate(
    var id: Int = 0,
    var title: String = ""
)
