/*
 * Lets the user pick an address by panning a Tencent map. After the location permission request,
 * startLocation takes a single location fix and moveToLocation adds a center pin and animates the
 * camera there. From then on, each time the camera stops, the pin moves to the new center,
 * bounces, and reverseGeocode fills the list with nearby POIs. Tapping a row returns that POI as a
 * PoiBean and closes the screen. followLocation gates the camera callback, and pois is the list
 * the adapter reads; the map view receives each lifecycle callback.
 */
package com.qualanex.runfish.publishorder.ui

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.Interpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.qualanex.runfish.MainActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.bean.PoiBean
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.widget.RecycleViewDivider
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.httpresponse.Poi
import com.tencent.lbssearch.`object`.param.Geo2AddressParam
import com.tencent.lbssearch.`object`.result.Geo2AddressResultObject
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.TranslateAnimation
import kotlinx.android.synthetic.main.chose_map_activity.recyclerView
import kotlin.math.sqrt
import pub.devrel.easypermissions.AfterPermissionGranted

class ChoseAddressByMapActivity : BaseActivity(), TencentLocationListener {

    private var locationManager: TencentLocationManager? = null
    private var locationRequest: TencentLocationRequest? = null
    private lateinit var tencentMap: TencentMap
    /**
     * Stays false until moveToLocation runs, so camera moves before the first fix neither move the
     * pin nor start a geocode.
     */
    private var followLocation = false//使图钉跟随地图运动
    /**
     * Created lazily by addCenterMarker and reused for every later camera move.
     */
    private var centerMarker: Marker? = null
    /**
     * Backing list handed to the adapter; reverseGeocode clears and refills it in place, then
     * notifies the adapter.
     */
    private val pois: MutableList<Poi> = mutableListOf()
    private lateinit var adapter: RecyclerAdapter<Poi>

    override fun getLayoutId(): Int = R.layout.chose_map_activity



    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("地图选址")
        val mapView = findViewById<MapView>(R.id.mvMap)
        tencentMap = mapView.map
        setupRecyclerView()
        // The info window is hidden while the map moves; the pin and POI list are updated only
        // once movement finishes.
        tencentMap.setOnCameraChangeListener(object : TencentMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {
                if (centerMarker != null) {
                    centerMarker!!.hideInfoWindow()
                }
            }

            override fun onCameraChangeFinished(cameraPosition: CameraPosition) {
                if (followLocation) {
                    if (centerMarker != null) {
                        // The marker takes the new center first, so animateMarkerUp computes its
                        // jump from the current target.
                        centerMarker!!.position = cameraPosition.target
                        animateMarkerUp()
                    }
                    reverseGeocode(cameraPosition.target)
                }
            }
        })
        findViewById<ImageView>(R.id.locationIv).setOnClickListener {
            startLocation()
        }
        // Uses request code 1000, the same code given to @AfterPermissionGranted on startLocation.
        requestPermission(1000, MainActivity.locationPermissions)
    }

    fun setupRecyclerView() {
        val poiRecyclerListAdapter: RecyclerAdapter<Poi> =
            object : RecyclerAdapter<Poi>(pois) {
                override fun getLayoutIdByType(i: Int): Int {
                    return R.layout.search_poiaddress_list_item
                }

                // Only row 0, the POI listed first in the result, shows the isLocationTv label.
                override fun RecyclerViewHolder.bindData(item: Poi, i: Int) {
                    (getView(R.id.isLocationTv) as TextView).visibility =
                        if (i == 0) View.VISIBLE else View.GONE
                    setText(R.id.poiname, item.title)
                    setText(R.id.address, item.address)
                }
            }
        poiRecyclerListAdapter.setListener {
            // Builds a PoiBean from the tapped POI's address, title and coordinates. The result
            // code is 400, not RESULT_OK, so the caller has to check for 400.
            onItemClick { data: Poi, tag: Int, view: View ->
                val intent = Intent()
                val poiBean = PoiBean(
                    data.address, data.title, data
                        .latLng
                )
                intent.putExtra("Bean", poiBean)
                setResult(400, intent)
                finish()
            }
        }
        adapter = poiRecyclerListAdapter
        val layoutManager =
            LinearLayoutManager(this)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL))
        recyclerView.adapter = adapter
    }


    /**
     * 开始定位
     */
    @AfterPermissionGranted(1000)
    fun startLocation() {
        // The manager and request are built once and reused, so each tap on locationIv simply
        // requests updates again.
        if (locationManager == null) {
            locationManager = TencentLocationManager.getInstance(this)
        }
        if (locationRequest == null) {
            // Admin-area level is requested so the result carries the city field read in
            // onLocationChanged.
            locationRequest = TencentLocationRequest.create().setRequestLevel(
                    TencentLocationRequest
                    .REQUEST_LEVEL_ADMIN_AREA)
        }
        locationManager?.requestLocationUpdates(
            locationRequest, this,
            Looper.getMainLooper()
        )
    }



    /**
     * 定位结果回调
     *
     * @param postion   location对象，可以通过它获取定位结果，当error为ERROR_OK时有效。
     * @param error  错误码，请参照错误码定义
     * @param reason 错误描述
     */
    override fun onLocationChanged(postion: TencentLocation, error: Int, reason: String?) {
        // On an error nothing moves. Updates are removed in both cases, so each startLocation call
        // yields at most one camera move.
        if (error == TencentLocation.ERROR_OK) {
            val latLng = LatLng(postion.latitude, postion.longitude)
            val city = postion.city
            // A null city becomes an empty string. moveToLocation does not read this argument.
            moveToLocation(latLng, city?:"")
        }
        locationManager?.removeUpdates(this)
        locationManager?.disableForegroundLocation(true)
    }

    private fun moveToLocation(latLng: LatLng, city: String) {
        // The marker is added and followLocation set before the camera animates, so the finish
        // callback at the end of the animation finds both ready.
        addCenterMarker()
        followLocation = true
        tencentMap!!.animateCamera(CameraUpdateFactory.newLatLng(latLng))
    }

    private fun addCenterMarker() {
        LogUtils.d("sss", "addCenterMark")
        if (centerMarker == null) {
            // The icon is centered on its point with anchor 0.5, 0.5.
            centerMarker = tencentMap!!.addMarker(
                MarkerOptions()
                    .viewInfoWindow(false)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_home_center_marker))
            )
            // The fixing point pins the marker to the screen pixel of the current camera target,
            // so it stays at screen center while the map pans beneath it.
            val target = tencentMap!!.cameraPosition.target
            val point = tencentMap!!.projection.toScreenLocation(target)
            centerMarker!!.isFixingPointEnable = true
            centerMarker!!.setFixingPoint(point.x.toInt(), point.y.toInt())
        }
    }

    /**
     * 先上升后回落的插值，用于图钉跳动
     */
    private object EaseInOutInterpolator : Interpolator {
        override fun getInterpolation(input: Float): Float {
            // The curve rises then falls. At input 0.25 it gives 0.5 - 2·0.0625 = 0.375, and it
            // peaks at 0.5 when the input is 0.5. At 0.75 it gives 0.5 - sqrt(0.25·0.75) ≈ 0.067,
            // and it returns to 0 at 1. So the pin travels about half the offset and comes back.
            return if (input <= 0.5) (0.5f - 2.0 * (0.5 - input) * (0.5 - input)).toFloat() else (0.5f - sqrt(
                (input - 0.5f) * (1.5f - input).toDouble()
            )).toFloat()
        }
    }


    /**
     * marker 跳动效果
     */
    private fun animateMarkerUp() {
        val screenMarker = centerMarker
        if (null != screenMarker) {
            val position = screenMarker.position
            val screenPosition =
                tencentMap!!.projection.toScreenLocation(position)
            // Screen y grows downward, so subtracting 25dp moves the point up. It is converted
            // back to a LatLng because TranslateAnimation takes a geographic target.
            screenPosition.y -= SizeUtils.dp2px(25f)
            val target =
                tencentMap!!.projection.fromScreenLocation(screenPosition)
            val animation = TranslateAnimation(target)
            animation.setInterpolator(
                EaseInOutInterpolator
            )
            // The bounce lasts 600 ms. With the interpolator above it peaks around 300 ms, about
            // 12.5dp above the center.
            animation.setDuration(600)
            screenMarker.setAnimation(animation)
            screenMarker.startAnimation()
        } else {
            LogUtils.d("ama", "screenMarker is null")
        }
    }

    /**
     * 逆地址解析
     *
     * 根据经纬度获得地址
     */
    private fun reverseGeocode(latLng: LatLng) {
        // Each call makes its own TencentSearch, so after quick successive pans the list shows
        // whichever response is handled last.
        val tencentSearch =
            TencentSearch(this)
        val geo2AddressParam = Geo2AddressParam(latLng).apply {
            // getPoi(true) asks for surrounding POIs along with the address. With page 1 and size
            // 20, the list holds at most 20 rows.
            getPoi(true)
        }
        val poiOptions = Geo2AddressParam.PoiOptions()
        poiOptions.setPageIndex(1)
        poiOptions.setPageSize(20)
        geo2AddressParam.setPoiOptions(poiOptions)
        tencentSearch.geo2address(
            geo2AddressParam,
            object : HttpResponseListener<BaseObject> {
                override fun onSuccess(i: Int, `object`: BaseObject?) {
                    pois.clear()
                    if (`object` != null) {
                        // A null response leaves the list empty. A non-null one is cast to
                        // Geo2AddressResultObject.
                        pois.addAll((`object` as Geo2AddressResultObject).result.pois)
                    }
                    adapter.setInitEmpty(pois.isNotEmpty())
                    adapter.notifyDataSetChanged()
                }

                override fun onFailure(i: Int, s: String, throwable: Throwable?) {
                    Log.e("test", "error code:$i, msg:$s")
                    // The list is also cleared on failure, so POIs from the previous center are
                    // never shown for the new one.
                    pois.clear()
                    adapter.setInitEmpty(pois.isNotEmpty())
                    adapter.notifyDataSetChanged()
                }
            })
    }


    /**
     * Location status changes are ignored; only onLocationChanged acts.
     */
    override fun onStatusUpdate(s: String?, i: Int, s1: String?) {

    }

    /**
     * 以下为地图的生命周期控制函数
     */
    override fun onStart() {
        // Each callback looks the map view up again by id and forwards the matching lifecycle
        // call, which the map view needs.
        super.onStart()
        findViewById<MapView>(R.id.mvMap).onStart()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mvMap).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mvMap).onPause()
    }

    override fun onStop() {
        super.onStop()
        findViewById<MapView>(R.id.mvMap).onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mvMap).onDestroy()
        // Location updates are also stopped here in case the activity closes before a fix arrives.
        locationManager?.removeUpdates(this)
        locationManager?.disableForegroundLocation(true)
    }

    override fun onRestart() {
        super.onRestart()
        findViewById<MapView>(R.id.mvMap).onRestart()
    }





}
