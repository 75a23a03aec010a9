/*
 * Base map fragment: initView finds the mvMap view in rootView, takes its map and turns off tilt
 * and rotate gestures, and each lifecycle callback from onStart to onDestroy is forwarded to that
 * view after the superclass call.
 */
package com.qualanex.runfish

import com.qualanex.runfish.base.BaseFragment
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.TextureMapView

abstract class BaseMapFragment : BaseFragment(), TencentLocationListener {
    lateinit var mvMap: TextureMapView
    lateinit var tencentMap: TencentMap
    var locationManager: TencentLocationManager? = null
    var locationRequest: TencentLocationRequest? = null

    private val className: String = this::class.java.name
    private var tag = ""

    override fun initView() = initMap()

    /**
     * mvMap and tencentMap are lateinit, so an override must call super.initMap before the
     * lifecycle methods below run, or they throw UninitializedPropertyAccessException.
     */
    open fun initMap() {
        mvMap = rootView.findViewById(R.id.mvMap)
        tencentMap = mvMap.map
        tencentMap.uiSettings.isTiltGesturesEnabled = false
        tencentMap.uiSettings.isRotateGesturesEnabled = false

    }

    override fun onStart() {
        super.onStart()
        mvMap.onStart()
    }

    override fun onResume() {
        super.onResume()
        mvMap.onResume()
    }

    override fun onPause() {
        super.onPause()
        mvMap.onPause()
    }

    override fun onStop() {
        super.onStop()
        mvMap.onStop()

    }

    override fun onDestroy() {
        super.onDestroy()
        mvMap.onDestroy()
    }

}
