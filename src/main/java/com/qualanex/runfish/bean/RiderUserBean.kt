/*
 * One rider's id and coordinates, with coordinates kept as strings defaulting to empty.
 */
package com.qualanex.runfish.bean

data class RiderUserBean(
    var id: Int = 0,
    var lat: String = "",
    var lng: String = ""
)
