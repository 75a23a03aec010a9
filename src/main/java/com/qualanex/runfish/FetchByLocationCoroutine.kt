/*
 * Requests the rider list near one map point, sending its latitude and longitude to the network
 * service as strings.
 */
package com.qualanex.runfish

import com.tencent.tencentmap.mapsdk.maps.model.LatLng

internal class FetchByLocationCoroutine(private val model: MainViewModel, private val latLng: LatLng) {

    suspend fun fetchRiders() = model.netService.getRiderList(latLng.latitude.toString(),latLng.longitude.toString())
}
