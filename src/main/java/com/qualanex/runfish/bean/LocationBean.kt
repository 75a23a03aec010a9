package com.qualanex.runfish.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A located point handed to the shop screens: latitude, longitude, city and address.
 */
@Parcelize
data class LocationBean(
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var city: String = "",
    var address: String = ""
) : Parcelable
