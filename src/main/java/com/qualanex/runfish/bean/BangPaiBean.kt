/*
 * Mutable record of an id, icon and title; the title may be omitted at construction.
 */
package com.qualanex.runfish.bean

data class BangPaiBean(
    var id:Int,
    var icon:String,
    var title:String= StringBuffer().toString()
)
