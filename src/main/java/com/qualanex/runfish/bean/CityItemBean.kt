/*
 * Named group of city entries; both the list and the name can be omitted.
 */
package com.qualanex.runfish.bean

data class CityItemBean(
    var list:List<CityChildItemBean>  =  ArrayList(),
    var name:String= StringBuffer().toString()
)
