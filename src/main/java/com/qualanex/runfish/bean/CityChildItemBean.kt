/*
 * Mutable city entry with first, id and name, each given a default value.
 */
package com.qualanex.runfish.bean

data class CityChildItemBean(
    var first:String= StringBuffer().toString(),
    var id:Int=0,
    var name:String= StringBuffer().toString()
)
