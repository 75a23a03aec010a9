package com.qualanex.runfish.bean

import com.tencent.tencentmap.mapsdk.maps.model.LatLng

/**
 * The last located point, its city and address, stored as JSON by AppUtils2.setLocation.
 */
data class LocalLocationBean(
    var location: LatLng = LatLng(),
    var city: String = "",
    var address: String = ""
)
