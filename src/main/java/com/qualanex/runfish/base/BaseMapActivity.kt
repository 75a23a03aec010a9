/*
 * Base activity that binds a map view, draws start and end markers, and plans a cycling route
 * between the two points. Its drawing and lifecycle methods use the lateinit mapView and
 * tencentMap, so initMap must assign them before any of those methods run. planRoute sends
 * startPoint and endPoint to the route search. On success it clears all overlays, draws each
 * returned route, and then redraws both markers. On failure it calls the onRoutePlanFailed hook.
 * Marker icons depend on getOrderState, which subclasses override.
 */
package com.qualanex.runfish.base

import android.os.Bundle
import android.util.Log
import com.qualanex.runfish.R
import com.qualanex.runfish.bean.AddressBean
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.`object`.param.BicyclingParam
import com.tencent.lbssearch.`object`.result.BicyclingResultObject
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions

abstract class BaseMapActivity : BaseActivity(), TencentLocationListener {

    private val logTag = BaseMapActivity::class.java.name

    /**
     * Reading this before initMap assigns it throws UninitializedPropertyAccessException, and that
     * includes every lifecycle override below.
     */
    lateinit var mapView: MapView
    lateinit var tencentMap: TencentMap

    var locationManager: TencentLocationManager? = null

    var locationRequest: TencentLocationRequest? = null

    var locating = false

    var followUser = false

    var startPoint: LatLng? = null //起点
    var endPoint: LatLng? = null //终点

    var startMarker: Marker? = null
    var endMarker: Marker? = null
        private set
    var startAddress: AddressBean? = null
    var endAddress: AddressBean? = null

    var fromPromoActivity = false

    var promoActivityId = ""

    override fun initMap(state: Bundle?) {
        mapView = findViewById(R.id.mvMap)
        tencentMap = mapView.map
        // Keeps the map flat and north-up, which matches the zero tilt and bearing used by the
        // camera moves in the marker methods.
        tencentMap.uiSettings.isTiltGesturesEnabled = false
        tencentMap.uiSettings.isRotateGesturesEnabled = false
    }

    protected open fun drawStartMarker() {
        startPoint?.run {
            // Centres the map on the start point at zoom 15. In planRoute this runs after the
            // route-bounds fit, and drawEndMarker then moves the camera again, so the final view
            // is centred on the end point.
            tencentMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(this, 15f, 0f, 0f)))
            // Removes the previous marker so that repeated calls leave only one start marker.
            startMarker?.run { remove() }
            // The !! is needed because startPoint is a mutable property and cannot be smart-cast.
            // It is non-null here only because run executes on a non-null value.
            startMarker = tencentMap.addMarker(MarkerOptions(startPoint!!).icon(BitmapDescriptorFactory.fromResource(getStartIconRes())))
        }
    }

    protected open fun drawEndMarker() {
        endPoint?.run {
            tencentMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(this, 15f, 0f, 0f)))
            // Same replace-then-add pattern as the start marker, applied to the end marker.
            endMarker?.run { remove() }
            endMarker = tencentMap.addMarker(MarkerOptions(endPoint!!).viewInfoWindow(true).icon(BitmapDescriptorFactory.fromResource(getEndIconRes())))
        }
    }

    /**
     * 规划路线 绘制马克点
     */
    protected open fun planRoute() {
        Log.e(logTag, "routePlanning: -------------------------- 开始绘制路线规划 ------------------------")
        BicyclingParam(startPoint, endPoint).let {
            TencentSearch(applicationContext).getRoutePlan(it, object : com.tencent.lbssearch.httpresponse.HttpResponseListener<BicyclingResultObject> {
                override fun onSuccess(arg0: Int, arg1: BicyclingResultObject?) {
                    tencentMap.clearAllOverlays()
                    // Throws if the search reports success with a null result object.
                    val obj = arg1!!
                    if (obj.result != null && obj.result.routes != null && obj.result.routes.size > 0) {
                        for (r in obj.result.routes) {
                            tencentMap.addPolyline(
                                    PolylineOptions()
                                            .addAll(r.polyline)
                                            .color(0xFFEE7E30.toInt())
                                            .width(8f)
                            )
                            // Fits the camera to each route in turn with 100 padding, so with
                            // several routes only the last one determines the view before the
                            // markers move the camera.
                            val bound = LatLngBounds.builder().include(r.polyline).build()
                            tencentMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bound, 100))
                        }
                    } else {
                        Log.i("TAG", "路线结果为空")
                    }
                    // Markers are redrawn even when no route came back, because clearAllOverlays
                    // above has already removed them.
                    drawStartMarker()
                    drawEndMarker()
                    Log.e(logTag, "routePlanning: -------------------------- 结束绘制路线规划 ------------------------")
                }

                override fun onFailure(arg0: Int, arg1: String, arg2: Throwable?) {
                    Log.e(logTag, "onFailure: $arg1")
                    // Subclasses override this hook to react to a failed search. The base version
                    // does nothing.
                    onRoutePlanFailed()
                }
            })
        }
    }

    /**
     * Order states 1 to 4 each get their own icon, and any other value falls back to the else
     * icon.
     */
    protected open fun getStartIconRes(): Int {
        return when (getOrderState()) {
            1 -> R.drawable.ic_order_qu
            2 -> R.drawable.ic_order_fa
            3 -> R.drawable.ic_order_mai
            4 -> R.drawable.ic_order_pai
            else -> R.drawable.ic_order_bang
        }
    }

    protected open fun getEndIconRes(): Int {
        return when (getOrderState()) {
            // States 1, 2 and 3 share one end icon. State 4 uses the same icon as the start marker
            // for state 4.
            1, 2, 3 -> R.drawable.ic_order_shou
            4 -> R.drawable.ic_order_pai
            else -> R.drawable.ic_order_bang
        }
    }

    override fun onStart() {
        super.onStart()
        // Each lifecycle override forwards the event to mapView after the superclass call, so the
        // map follows the activity's state.
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onRestart() {
        super.onRestart()
        mapView.onRestart()
    }

    protected open fun getOrderState(): Int {
        // The value 5 lies outside 1 to 4, so both icon selectors take their else branch unless a
        // subclass overrides this.
        return 5
    }

    protected open fun onRoutePlanFailed() {

    }
}
