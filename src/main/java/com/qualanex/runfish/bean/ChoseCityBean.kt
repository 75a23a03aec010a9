/*
 * Groups a HOT list of city entries with a list of grouped cities; both start as empty lists.
 */
package com.qualanex.runfish.bean

data class ChoseCityBean (
    var HOT:List<CityChildItemBean> = ArrayList(),
    var list:List<CityItemBean> = ArrayList()
)
