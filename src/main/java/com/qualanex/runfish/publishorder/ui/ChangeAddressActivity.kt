/*
 * Lets the user pick an address by panning a map under a marker pinned to the screen centre, then
 * returns the chosen place to the caller. initMap reads the starting coordinates from the intent,
 * builds the marker and animates the camera there. Each finished camera move pushes the centre
 * into viewModel.latLngLiveData. observeData reacts to that by reverse geocoding the point and
 * requesting riders, and reverseGeocode fills address, city and the labels. A granted location
 * permission runs startLocation, whose first fix moves the camera once more before updates stop,
 * and the confirm button returns a PoiBean.
 */
package com.qualanex.runfish.publishorder.ui

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.viewModels
import com.qualanex.runfish.MainActivity
import com.qualanex.runfish.MainViewModel
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseMapActivity
import com.qualanex.runfish.bean.LocationBean
import com.qualanex.runfish.bean.PoiBean
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.showToast
import com.solrebex.toolslibrary.widget.ClearEditText
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.param.Geo2AddressParam
import com.tencent.lbssearch.`object`.result.Geo2AddressResultObject
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import pub.devrel.easypermissions.AfterPermissionGranted

class ChangeAddressActivity : BaseMapActivity() {
    private var locationBean: LocationBean? = null
    /**
     * Rebuilt by updateMarker on every moveCameraPosition. The camera listener swaps its icon and
     * info window while the map moves.
     */
    private var marker: Marker? = null
    private var infoWindowView: View? = null
    private var currentLatLng: LatLng? = null
    /**
     * Set to true by moveCameraPosition and never reset in this class, so every finished camera
     * move after the first one publishes the new centre.
     */
    private var shouldUpdateAddress: Boolean = false
    /**
     * Assigned only once the info window adapter has inflated its view; reverseGeocode writes the
     * POI title into it.
     */
    private var infoWindowTipView: TextView? = null
    /**
     * Holds "quhuo" or "shouhuo" to choose the labels; any other value keeps the layout's own
     * text.
     */
    private var typeFrom = ""
    /**
     * Stays true until the first onCameraChangeFinished, so the opening animation never swaps the
     * marker icon.
     */
    private var isInitialCamera = true
    private val TAG = javaClass.name

    // acts as ViewModel
    val viewModel: MainViewModel by viewModels()

    /**
     * Result of the last reverse geocode. city actually holds the first POI title, or "" when
     * there is none. A failure resets both to "", and the confirm button sends them back.
     */
    private var address = ""
    private var city = ""

    override fun getLayoutId(): Int {
        return R.layout.change_address_activity
    }

    /**
     * Each published point is stored as currentLatLng, geocoded, and used to request riders, in
     * that order.
     */
    override fun observeData() {
        viewModel.latLngLiveData.observe(this) { latLng: LatLng ->
            currentLatLng = latLng
            reverseGeocode(latLng)

            viewModel.requestRiders(latLng)
        }

    }


    override fun initMap(savedInstanceState: Bundle?) {
        super.initMap(savedInstanceState)

        Log.e("Pty_Activity", "activity enter ==> " + TAG)

        val lat = intent.getStringExtra("lat")
        val lng = intent.getStringExtra("lng")
        // These locals shadow the address and city fields, which only reverseGeocode fills.
        val city = intent.getStringExtra("city")
        val address = intent.getStringExtra("address")
        typeFrom = intent.getStringExtra("typeFrom")

        if ("quhuo" == typeFrom) {
            findViewById<TextView>(R.id.address0Tv).text = "从"
            findViewById<TextView>(R.id.address2Tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.discernTv).text = "确定发件地址"
        } else if ("shouhuo" == typeFrom) {
            findViewById<TextView>(R.id.address0Tv).text = "送到"
            findViewById<TextView>(R.id.address2Tv).visibility = View.GONE
            findViewById<TextView>(R.id.discernTv).text = "确定收件地址"
        }
        Log.d(
            "AddressTrace",
            (TAG + ": lat.toDouble = " + lat.toDouble() + ", " + lng + ", " + city + ", " + address)
        )
        locationBean = LocationBean(lat.toDouble(), lng.toDouble(), city, address)
        currentLatLng = LatLng(lat.toDouble(), lng.toDouble())
        tencentMap.cameraPosition.target = currentLatLng
        // moveCameraPosition builds the marker first, so its fixed screen point comes from the
        // camera centre before the animation starts.
        moveCameraPosition(currentLatLng!!, city)

        tencentMap.setOnCameraChangeListener(object : TencentMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {
                // hide the info window while the camera is moving
                marker?.hideInfoWindow()
                // After the first animation, the centre marker icon is shown only while the map is
                // moving.
                if (!isInitialCamera)
                    marker!!.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_home_center_marker))
            }

            override fun onCameraChangeFinished(cameraPosition: CameraPosition) {

                // update marker
                if (shouldUpdateAddress) {
                    marker?.position = cameraPosition.target
                    marker!!.showInfoWindow()
                    viewModel.latLngLiveData.setValue(cameraPosition.target)
                }
                // show middle marker
                if (!isInitialCamera) {
                    marker?.showInfoWindow()
                    marker!!.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_hidden_icon))
                }
                isInitialCamera = false
            }
        })
        tencentMap.setInfoWindowAdapter(object : TencentMap.InfoWindowAdapter {
            // The view is inflated once and the same instance is returned for every marker. The
            // tip TextView is captured at the same moment.
            override fun getInfoWindow(marker: Marker?): View? {
                if (infoWindowView == null) {
                    infoWindowView =
                        View.inflate(this@ChangeAddressActivity, R.layout.map_info_change_address, null)
                    infoWindowTipView = infoWindowView?.findViewById(R.id.infoWindowTipTv)
                }
                return infoWindowView
            }

            override fun getInfoContents(p0: Marker?): View? {
                return null
            }

        })

        findViewById<TextView>(R.id.cancelTv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<TextView>(R.id.discernTv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Uses the fields, not the initMap locals. If no geocode has succeeded yet,
                // address and city are still "".
                val poiBean = PoiBean(address, this@ChangeAddressActivity.city, currentLatLng!!)
                val intent = Intent()
                intent.putExtra("Bean", poiBean)
                // The caller receives result code 400 with the PoiBean under the key "Bean".
                setResult(400, intent)
                finish()
            }
        })
        // The search key only shows a toast and consumes the event. Other actions return false, so
        // the editor's default handling runs.
        findViewById<ClearEditText>(R.id.searchEt).setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||  // 键盘搜索键
                event != null && event.keyCode == KeyEvent.KEYCODE_ENTER // 适配keyCode为回车键
            ) {
                showToast("键盘搜索")
                true
            } else {
                false
            }
        }

        // Request code 1000 matches the @AfterPermissionGranted annotation on startLocation.
        requestPermission(1000, MainActivity.locationPermissions)
    }

    /**
     * The manager and request are created lazily and reused. Updates are at admin-area level and
     * are delivered on the main looper.
     */
    @AfterPermissionGranted(1000)
    private fun startLocation() {
        if (locationManager == null) {
            locationManager = TencentLocationManager.getInstance(this)
        }
        if (locationRequest == null) {
            locationRequest = TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
        }

        locationManager?.requestLocationUpdates(locationRequest, this, Looper.getMainLooper())
    }

    /**
     * 设置地图中心点
     */
    private fun moveCameraPosition(latLng: LatLng, city: String) {
        Log.d("MapTrace", "ChangeAddressActivity moveCameraPosition ==> " + "" + latLng.latitude + "; " + latLng.longitude)
        updateMarker()
        shouldUpdateAddress = true

        val cameraUpdate = CameraUpdateFactory.newLatLng(latLng)
        tencentMap.animateCamera(cameraUpdate)
    }

    private fun updateMarker() {
        // 固定地图上的maker位置
        if (marker != null) {
            marker!!.remove()
            marker = null
        }
        // Always true after the removal above, so each call adds a fresh marker.
        if (marker == null) {
            marker = tencentMap.addMarker(
                MarkerOptions().viewInfoWindow(true).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_hidden_icon))
                    .zIndex(100f)
            )
            // The marker is fixed at the screen point of the current camera centre, so it stays
            // there while the map pans beneath it.
            val tencentMapCenter: LatLng = tencentMap.cameraPosition.target
            // 屏幕操作点
            val point: Point = tencentMap.projection.toScreenLocation(tencentMapCenter)
            marker!!.setFixingPointEnable(true)
            marker!!.setFixingPoint(point.x, point.y)
        }
    }


    /**
     * Creates a new TencentSearch for each call. getPoi(true) asks for nearby POIs, which supply
     * the city field and the labels.
     */
    private fun reverseGeocode(latLng: LatLng) {
        val mSearch = TencentSearch(this)
        val param = Geo2AddressParam(latLng)
        param.getPoi(true)
        mSearch.geo2address(param, object : HttpResponseListener<BaseObject> {
            override fun onSuccess(statusCode: Int, responseObject: BaseObject?) {
                // A null response returns early, so address and city keep their previous values.
                if (responseObject == null) return
                // The listener is typed as BaseObject, so the result is cast to
                // Geo2AddressResultObject before use.
                val obj = responseObject as Geo2AddressResultObject
                var address2Tv = obj.result.ad_info.name

                address = obj.result.address
                // Example: if pois is empty, city becomes "" and both labels below are cleared.
                city = obj.result.pois.firstOrNull()?.title ?: ""

                var processGeo = obj
                val rowStr = "ChangeAddressActivity reGeocoder =  " + processGeo.result.ad_info.city + " , " +
                        processGeo.result.ad_info.name + "\n" +
                        processGeo.result.ad_info.nation + "\n" +
                        processGeo.result.ad_info.district + "\n" +
                        processGeo.result.address_component.street + "\n" +
                        processGeo.result.address_reference.street + "\n" +
                        processGeo.result.formatted_addresses.recommend + "\n" +
                        processGeo.result.formatted_addresses.rough + "\n" +
                        processGeo.result.pois.firstOrNull()?.title + "\n" +
                        processGeo.result.pois.firstOrNull()?.category
                Log.d("AddressTrace", rowStr)
                // The detail line joins city, district and street, then the rough address, then
                // the first POI category. A missing POI adds "".
                findViewById<TextView>(R.id.detailTv).text = processGeo.result.address_component.city + processGeo.result.address_component.district +
                            processGeo.result.address_component.street + " " + processGeo.result.formatted_addresses.rough + " " +
                        (processGeo.result.pois.firstOrNull()?.category ?: "")
                // The !! relies on the info window having been inflated before the first geocode
                // result arrives.
                infoWindowTipView!!.text = processGeo.result.pois.firstOrNull()?.title ?: ""
                findViewById<TextView>(R.id.addressTv)!!.text = processGeo.result.pois.firstOrNull()?.title ?: ""
                if (processGeo.result.pois.isNotEmpty()) {
                    val poi = processGeo.result.pois.first()
                    address2Tv = poi.title
                }

            }

            override fun onFailure(statusCode: Int, responseMessage: String, throwable: Throwable?) {
                Log.e("test", "error code:$statusCode, msg:$responseMessage")
                // Clearing both fields means a confirm after a failure returns empty strings
                // together with the current coordinates.
                address = ""
                city = ""
            }
        })
    }


    override fun onStatusUpdate(provider: String?, status: Int, desc: String?) {}
    override fun onLocationChanged(postion: TencentLocation, error: Int, reason: String?) {

        Log.d("AddressTrace", "ChangeAddressActivity onLocationChanged = " + postion)
        LogUtils.d("location", postion)

        // A successful fix moves the camera, and that move goes on to trigger geocoding.
        if (error == TencentLocation.ERROR_OK) {
            var latLng = LatLng(postion.latitude, postion.longitude)
            moveCameraPosition(latLng, postion.city ?: "")

        } else{
            // The default location is used only when no point has been published yet, so a failed
            // fix never overrides an existing centre.
            if (viewModel.latLngLiveData.value == null) {
                moveCameraPosition(MainViewModel.defaultLatLng, MainViewModel.defaultCity)
            }
        }

        // Updates are removed after the first callback, whether it succeeded or not, so only a
        // single fix is taken.
        locationManager?.removeUpdates(this)
        locationManager?.disableForegroundLocation(true)
    }

}
