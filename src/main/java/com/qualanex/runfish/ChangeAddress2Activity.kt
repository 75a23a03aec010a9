/*
 * Lets the user pick an address by dragging a map under a center marker that stays fixed on
 * screen. Each time the camera settles, its target goes into the view model's LiveData, whose
 * observer reverse-geocodes it and requests riders; the geocode result fills the labels, address,
 * POI title, city and confirmed coordinate. The first center comes from the intent's lat/lng/city
 * extras, else the device location, else the view model's default. The flags cameraMoving,
 * geocoding, hasCentered and initialPosition are shared by the camera callbacks and the confirm
 * button, which returns a PoiBean with result code 400 only when no move or geocode is pending.
 */
package com.qualanex.runfish

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.animation.Interpolator
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.SizeUtils
import com.qualanex.runfish.base.BaseMapActivity
import com.qualanex.runfish.bean.LocalLocationBean
import com.qualanex.runfish.bean.PoiBean
import com.qualanex.runfish.publishorder.search.SearchParamFactory
import com.qualanex.runfish.shop.ShopHomeActivity
import com.qualanex.runfish.image.AppUtils2 as AppUtils
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.showToast
import com.solrebex.toolslibrary.widget.ClearEditText
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.param.Geo2AddressParam
import com.tencent.lbssearch.`object`.param.SearchParam
import com.tencent.lbssearch.`object`.result.Geo2AddressResultObject
import com.tencent.lbssearch.`object`.result.SearchResultObject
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
import com.tencent.tencentmap.mapsdk.maps.model.TranslateAnimation
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * Mark地图的用户位置修改
 */
class ChangeAddress2Activity : BaseMapActivity() {

    companion object {
        /**
         * locateOrDefault checks both permissions together, so location is used only when every
         * one of them is granted.
         */
        private val locationPermissions = listOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    val viewModel by viewModels<MainViewModel>()

    /**
     * There is at most one marker, because addCenterMarker removes the previous one before adding
     * a new one.
     */
    private var centerMarker: Marker? = null
    /**
     * Inflated once by the info window adapter and reused for every window shown; reverseGeocode
     * writes into infoWindowTip with a non-null assertion, so it expects the adapter to have built
     * this view first.
     */
    private var infoWindowView: View? = null
    private var infoWindowTip: TextView? = null

    /**
     * The coordinate returned on confirm. moveCenterTo sets it, and each successful geocode
     * replaces it. While it is null, the confirm button does nothing.
     */
    private var centerLatLng: LatLng? = null
    /**
     * True from onCameraChange until onCameraChangeFinished; the confirm button refuses to finish
     * while it is set.
     */
    private var cameraMoving = false

    /**
     * Set when a settled camera target is published and cleared in both geocode callbacks, so
     * confirm waits for the address that matches the current center.
     */
    private var geocoding = false
    /**
     * Until moveCenterTo has placed the marker, camera-finish events publish no target and trigger
     * no geocode.
     */
    private var hasCentered = false

    /**
     * True only until the first camera-finish event, so that first move skips the icon swap and
     * the info window.
     */
    private var initialPosition = true

    /**
     * Used as the search region in searchPoi; it stays empty until the first reverse geocode
     * succeeds.
     */
    private var city = ""
    /**
     * Read from the "typeFrom" extra; it picks the label texts below.
     */
    private var fromType = ""
    /**
     * Starts as the "address" extra, is overwritten by every successful geocode, and is what the
     * returned PoiBean carries.
     */
    private var address = ""
    private var poiTitle = ""

    override fun getLayoutId(): Int = R.layout.change_address2_activity

    /**
     * Every new camera target starts both a reverse geocode and a rider request for that
     * coordinate.
     */
    override fun observeData() {
        viewModel.latLngLiveData.observeInActivity(this, Observer { t ->
            reverseGeocode(t)
            viewModel.requestRiders(t)
        })
    }

    override fun initMap(savedInstanceState: Bundle?) {
        super.initMap(savedInstanceState)

        hideLoading()
        Log.e("Pty_Activity", "activity enter ==> ${this.javaClass.name}")
        // 查地址时，先通过“经纬度” + “城市”，移动到指定位置
        intent.getStringExtra("lat").let { lat ->
            intent.getStringExtra("lng").let { lng ->
                intent.getStringExtra("city").let { city ->
                    if (!lat.isNullOrEmpty() && !lng.isNullOrEmpty() && !city.isNullOrEmpty()) {
                        val latLng = LatLng(lat.toDouble(), lng.toDouble())

                        // Centering is posted on the current thread's looper to run 200 ms later,
                        // not run at once.
                        Handler().postDelayed({
                            moveCenterTo(latLng, city)
                        }, 200L)
                    } else {
                        // 否则从“定位”出发，规划起始位置
                        locateOrDefault()
                    }
                }
            }
        }

        // Searches on the keyboard's search action or an Enter key event; returning false for
        // anything else leaves the default editor handling in place.
        findViewById<ClearEditText>(R.id.searchEt).setOnEditorActionListener { _, actionId, event ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH && (event == null || event.keyCode != KeyEvent.KEYCODE_ENTER)) {
                return@setOnEditorActionListener false
            }
            searchPoi()
            true
        }

        tencentMap.setOnCameraChangeListener(object : TencentMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {
                centerMarker?.hideInfoWindow()
                cameraMoving = true
                // After the first move, the center marker shows its normal icon while the map is
                // dragged.
                if (!initialPosition) {
                    centerMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_home_center_marker))
                }
            }

            override fun onCameraChangeFinished(cameraPosition: CameraPosition) {
                cameraMoving = false
                Log.e("AddressMap", "ChangeAddress2Activity onCameraChangeFinished() ==========================>")
                // Once centered, each settled camera moves the marker to the new target, animates
                // it, publishes the target (which starts the geocode via observeData) and marks
                // geocoding as pending.
                if (hasCentered) {
                    centerMarker?.run {
                        position = cameraPosition.target

                        animateMarkerUp()
                    }
                    viewModel.latLngLiveData.setValue(cameraPosition.target)
                    geocoding = true
                }
                // After the first move, the settled marker shows its info window and switches to
                // the marker_hidden_icon image.
                if (!initialPosition) {
                    centerMarker?.showInfoWindow()
                    centerMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_hidden_icon))
                }
                initialPosition = false
            }
        })

        tencentMap.setInfoWindowAdapter(object : TencentMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: Marker): View? {
                // The view is created on first request only; later calls return the same instance.
                infoWindowView ?: run {
                    infoWindowView =
                        View.inflate(this@ChangeAddress2Activity, R.layout.map_info_change_address, null)
                    infoWindowTip = infoWindowView?.findViewById(R.id.infoWindowTipTv)
                }
                return infoWindowView
            }

            // Returning null here leaves getInfoWindow's custom view as the only content.
            override fun getInfoContents(marker: Marker?): View? {
                return null
            }
        })
        // Both extras are required; a missing one makes !! throw NullPointerException.
        address = intent.getStringExtra("address")!!
        fromType = intent.getStringExtra("typeFrom")!!

        // Only these three type values change the labels; any other value keeps the layout's
        // defaults.
        if ("quhuo" == fromType) {
            findViewById<TextView>(R.id.address0Tv).setText("从")
            findViewById<TextView>(R.id.address2Tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.discernTv).setText("确定发件地址")
        } else if ("shouhuo" == fromType) {
            findViewById<TextView>(R.id.address0Tv).setText("送到")
            findViewById<TextView>(R.id.address2Tv).visibility = View.GONE
            findViewById<TextView>(R.id.discernTv).setText("确定收件地址")
        } else if ("store_apply" == fromType) {
            findViewById<TextView>(R.id.address0Tv).visibility = View.GONE
            findViewById<TextView>(R.id.address2Tv).visibility = View.GONE
            findViewById<TextView>(R.id.discernTv).setText("确定")
        }

        findViewById<TextView>(R.id.cancelTv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<TextView>(R.id.discernTv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Log.d("AddressMap", "discernTv click ${address}, latLng = ${centerLatLng?.latitude},${centerLatLng?.longitude}")
                // Confirm is refused while the map is still moving or an address lookup is still
                // pending, so the result never pairs a new coordinate with an old address.
                if (cameraMoving) {
                    showToast("正在地图选址，请稍等")
                    return
                }
                if (geocoding) {
                    showToast("正在获取地址，请稍等")
                    return
                }
                // The elvis return makes confirm a silent no-op when no center has been set yet.
                val bean = PoiBean(
                    address,
                    poiTitle,
                    centerLatLng ?: return
                )
                val intent = Intent()
                intent.putExtra("Bean", bean)
                // Result code 400 is the same code onActivityResult accepts from its own child
                // screen.
                setResult(400, intent)
                finish()
            }
        })
    }

    /**
     * Blank input only shows a toast. Otherwise the region is fixed to the current city, with
     * autoExtend(false) keeping the search from widening past it.
     */
    private fun searchPoi() {
        val searchEt = findViewById<ClearEditText>(R.id.searchEt)
        searchEt.text.toString().trim().let {
            if (it.isEmpty()) {
                showToast("请输入搜索地点")
                return
            }

            val searchParam = SearchParamFactory.createSearchParam(
                it,
                SearchParam.Region(city).autoExtend(false)
            )
            TencentSearch(this).search(searchParam, object : HttpResponseListener<BaseObject> {
                override fun onSuccess(i: Int, baseObject: BaseObject?) {
                    if (baseObject == null) {
                        return
                    }
                    // Only the first result is used. The camera jumps to it at zoom 15 with no
                    // tilt or bearing, and that camera move then goes through the normal settle,
                    // marker and geocode path.
                    val searchResultObject = baseObject as SearchResultObject
                    if (searchResultObject.data.isNullOrEmpty()) {
                        return
                    }
                    Log.d("AddressMap", "searchPoi latitude = ${searchResultObject.data[0].latLng.latitude}, longitude = ${searchResultObject.data[0].latLng.longitude}")
                    // 将搜索到的第一个TencentPoi位置移动到屏幕中心
                    tencentMap.moveCamera(
                        CameraUpdateFactory.newCameraPosition(
                            CameraPosition(
                                searchResultObject.data[0].latLng,
                                15f,
                                0f,
                                0f
                            )
                        )
                    )
                }

                // On failure the server's response string is shown as a long toast.
                override fun onFailure(statusCode: Int, responseString: String, throwable: Throwable) {
                    Toast.makeText(applicationContext, responseString, Toast.LENGTH_LONG).show()
                }
            })
        }
    }

    private fun locateOrDefault() {
        // With every location permission granted the position is located;
        // otherwise the default center is used without asking.
        if (EasyPermissions.hasPermissions(this, *locationPermissions.toTypedArray())) {
            startLocation()
        } else {
            // Without permission, the view model's default point and city are used after the same
            // 200 ms delay as the intent path.
            Handler().postDelayed({
                moveCenterTo(MainViewModel.defaultLatLng(), MainViewModel.defaultCity())
            }, 200L)
        }
    }

    /**
     * EasyPermissions calls this method again once the request with code 1000 is granted.
     */
    @AfterPermissionGranted(1000)
    private fun startLocation() {
        // The manager and request are created on first use and reused after that. The admin-area
        // level asks for administrative details such as the city, and updates are delivered to
        // this activity on the main looper.
        if (locationManager == null) {
            locationManager = TencentLocationManager.getInstance(this)
        }
        if (locationRequest == null) {
            locationRequest = TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
        }
        locationManager?.requestLocationUpdates(locationRequest, this, Looper.getMainLooper())
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
    }

    @AfterPermissionGranted(2000)
    private fun startToShop() {
        App.instance.requestLocation {
            if (it == null) {
                showToast("未获取到位置信息")
                return@requestLocation
            }
            val intent = Intent(this, ShopHomeActivity::class.java)
            intent.putExtra("bean", it)
            startActivity(intent)
        }
    }

    /**
     * Sets the confirmed coordinate, rebuilds the marker and enables the camera callbacks'
     * publishing before animating. When the animation settles, the new target is published and
     * geocoded. The city argument is not stored.
     */
    private fun moveCenterTo(mapLocation: LatLng, city: String) {
        centerLatLng = mapLocation
        addCenterMarker(mapLocation)
        hasCentered = true
        tencentMap.animateCamera(CameraUpdateFactory.newLatLng(mapLocation))
    }

    /**
     * The new marker is centered on its position by the 0.5/0.5 anchor and pinned to the screen
     * point of the current camera target, so it stays put on screen while the map moves underneath
     * it.
     */
    private fun addCenterMarker(latLng: LatLng) {
        LogUtils.d("AddressMap", "addCenterMark is null ${centerMarker == null}")
        centerMarker?.remove()
        centerMarker = null
        if (centerMarker == null) {
            centerMarker = tencentMap.addMarker(
                MarkerOptions()
                    .position(latLng)
                    .anchor(0.5f, 0.5f)
                    .icon(
                        BitmapDescriptorFactory.fromResource(
                            R.mipmap.marker_hidden_icon
                        )
                    )
                    .icon(BitmapDescriptorFactory.defaultMarker())
                    .viewInfoWindow(true)
                    .zIndex(100f)
            )
            val position = tencentMap.cameraPosition.target
            val point = tencentMap.projection.toScreenLocation(position)
            centerMarker!!.setFixingPointEnable(true)
            centerMarker!!.setFixingPoint(point.x, point.y)
        }
    }

    /**
     * Screen y grows downward, so subtracting 25 dp gives a point above the marker. The translate
     * animation is built toward that point's coordinate, runs for 600 ms and is shaped by
     * EaseInOutInterpolator.
     */
    private fun animateMarkerUp() {
        if (centerMarker != null) {
            val latLng = centerMarker!!.position
            val startPosition = tencentMap.projection.toScreenLocation(latLng)
            startPosition.y -= SizeUtils.dp2px(25f)
            val startLatLng = tencentMap.projection.fromScreenLocation(startPosition)
            val animation = TranslateAnimation(startLatLng)
            animation.setInterpolator(EaseInOutInterpolator)
            animation.setDuration(600L)
            centerMarker!!.setAnimation(animation)
            centerMarker!!.startAnimation()
        } else {
            LogUtils.d("ama", "screenMarker is null")
        }
    }

    /**
     * Asks for nearby POIs along with the address; both callbacks clear geocoding, so confirm is
     * unblocked whether the lookup succeeds or fails.
     */
    private fun reverseGeocode(latLng: LatLng) {
        val tencentSearch = TencentSearch(this)

        val geo2AddressParam = Geo2AddressParam(latLng)
        geo2AddressParam.getPoi(true)
        tencentSearch.geo2address(geo2AddressParam, object : HttpResponseListener<BaseObject> {
            override fun onSuccess(statusCode: Int, baseObject: BaseObject?) {
                geocoding = false
                if (baseObject == null) {
                    return
                }
                val result = baseObject as Geo2AddressResultObject
                address = result.result.address
                // The first POI, if any, supplies the title; with no POIs, the title becomes empty
                // and the raw camera target stays the coordinate.
                val poi = result.result.pois.firstOrNull()
                poiTitle = poi?.title ?: ""
                city = result.result.address_component.city
                infoWindowTip!!.text = poiTitle
                // The confirmed coordinate becomes the first POI's position, not the raw camera
                // target, when a POI was returned.
                centerLatLng = poi?.latLng ?: latLng
                findViewById<TextView>(R.id.addressTv).setText(poiTitle)
                // The detail line is city, district and street run together, then a space, the
                // rough formatted address, a space, and the POI category (empty without a POI).
                findViewById<TextView>(R.id.detailTv).setText(
                    result.result.address_component.city + result.result.address_component.district
                            + result.result.address_component.street + " " + result.result.formatted_addresses.rough
                            + " " + (poi?.category ?: "")
                )
                Log.d("AddressMap", "ChangeAddress2Activity 逆地理编码 onSuccess = title = ${poiTitle}, address = $address")
                if (!result.result.pois.isEmpty()) {
                    result.result.pois.first().title
                }
            }

            // On failure the previous address, title and coordinate stay as they were.
            override fun onFailure(statusCode: Int, responseString: String, throwable: Throwable?) {
                geocoding = false
                Log.e("test", "error code:" + statusCode + ", msg:" + responseString)
            }
        })
    }

    /**
     * Works as a single fix: a good fix recenters the map, and an error falls back to the default
     * only if no target has been published yet. Updates are removed after this first callback
     * either way.
     */
    override fun onLocationChanged(postion: TencentLocation, code: Int, desc: String?) {
        LogUtils.d("location", postion)
        Log.d("AddressMap", "onLocationChanged latitude = ${postion.latitude}, longitude = ${postion.longitude}")
        if (code == TencentLocation.ERROR_OK) {
            moveCenterTo(
                LatLng(postion.latitude, postion.longitude),
                postion.city ?: ""
            )
        } else if (viewModel.latLngLiveData.value == null) {
            moveCenterTo(MainViewModel.defaultLatLng(), MainViewModel.defaultCity())
        }
        locationManager?.removeUpdates(this)
        locationManager?.disableForegroundLocation(true)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("AddressMap", "ChangeAddress2Activity onActivityResult()")
        // Handles a child screen opened with request code 200 that returns code 400 with a LatLng
        // under "lat"; the map then recenters there, and with no coordinate nothing happens.
        if (resultCode == 400 && requestCode == 200) {
            val lat = data?.getParcelableExtra<LatLng>("lat")
            val name = data?.getStringExtra("name")
            val address = data?.getStringExtra("address")
            if (lat == null) return
            LocalLocationBean(lat, name ?: "", address ?: "")
            moveCenterTo(lat, name ?: "")
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Every resume refreshes the activity data, and the user info too when logged in.
     */
    override fun onResume() {
        super.onResume()
        if (AppUtils.isLoggedIn()) {
            viewModel.requestUserInfo()
        }
        viewModel.requestActivities()

    }

    override fun onStop() {
        super.onStop()

    }

    /**
     * Stops location updates in case the activity closes before the first fix arrives.
     */
    override fun onDestroy() {
        super.onDestroy()
        locationManager?.removeUpdates(this)
        locationManager?.disableForegroundLocation(true)
    }

    /**
     * Maps 0→0, 0.25→0.375 and 0.5→0.5 on the parabola, then 0.75→0.5−√(0.25·0.75)≈0.067 and 1→0.
     * The fraction rises to one half at the midpoint and falls back to zero at the end.
     */
    private object EaseInOutInterpolator : Interpolator {

        override fun getInterpolation(input: Float): Float {
            val d: Double = input.toDouble()
            if (d <= 0.5) {
                val d1 = 0.5 - d
                return (0.5 - 2 * d1 * d1).toFloat()
            }
            return (0.5 - Math.sqrt((input - 0.5f).toDouble() * (1.5f - input))).toFloat()
        }
    }

}
