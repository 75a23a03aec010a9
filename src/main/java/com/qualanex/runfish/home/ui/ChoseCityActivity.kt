/*
 * Lets the user pick a city and returns its coordinates and name to the calling screen. initView
 * starts reading the city list from an asset, and only when that completes are the header
 * (hot-city grid plus current-location entry) and the grouped list built. A search box rebuilds
 * filteredCities, the list the adapter shows, from allCities by name substring. Choosing a hot or
 * listed city geocodes its name through Tencent search, tapping the located city uses the device
 * fix directly, and both paths end in finishWithResult. Location updates stop after the first
 * callback or when the activity is destroyed.
 */
package com.qualanex.runfish.home.ui

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qualanex.runfish.R
import com.qualanex.runfish.bean.ChoseCityBean
import com.qualanex.runfish.bean.CityChildItemBean
import com.qualanex.runfish.bean.CityItemBean
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.widget.AlphabetInviteScrollBar
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullAdapter
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullGridView
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullListView
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullViewHolder
import com.solrebex.toolslibrary.utils.livedata.bindLifecycle
import com.solrebex.toolslibrary.utils.livedata.bindScheduler
import com.solrebex.toolslibrary.utils.showToast
import com.solrebex.toolslibrary.widget.ClearEditText
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.`object`.param.Address2GeoParam
import com.tencent.lbssearch.`object`.result.Address2GeoResultObject
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.map.tools.net.http.HttpResponseListener
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ChoseCityActivity : BaseActivity(), TencentLocationListener {

    private var locationManager: TencentLocationManager? = null
    private var locationRequest: TencentLocationRequest? = null
    /**
     * Set only by a successful location fix; the current-location tap does nothing while it is
     * null.
     */
    private var location: LatLng? = null
    private var city: String? = null
    private val className = javaClass.name
    private lateinit var headerView: View
    private lateinit var adapter: RecyclerAdapter<CityItemBean>
    /**
     * Filled from the first element of the parsed JSON, and read by index when a grid cell is
     * tapped.
     */
    private val hotCities = mutableListOf<CityChildItemBean>()
    /**
     * Handed to the list adapter, so it is cleared and refilled in place rather than reassigned;
     * the alphabet bar also searches it.
     */
    private val filteredCities = mutableListOf<CityItemBean>()
    /**
     * Unfiltered groups from the second JSON element, used as the source every time the search
     * text changes.
     */
    private val allCities = mutableListOf<CityItemBean>()

    // 使用 lazy 延迟初始化视图
    private val headerTitle by lazy { headerView.findViewById<TextView>(R.id.headerTitle) }
    /**
     * These lazies read headerView, so they must not be touched before initHeaderView assigns it,
     * or the lateinit access throws.
     */
    private val locationCity by lazy { headerView.findViewById<TextView>(R.id.locationCityTv) }
    private val hotGridView by lazy { headerView.findViewById<NestFullGridView>(R.id.hotListView) }

    override fun initData() {}

    override fun getLayoutId(): Int = R.layout.home_chose_city_activity

    override fun onStatusUpdate(p0: String?, p1: Int, p2: String?) {}

    override fun initView(savedInstanceState: Bundle?) {
        Log.e("Pty_Activity", "activity enter ==> $className")
        setTitle("选择城市")
        // The top-left icon is optional in the layout, so it is only replaced when present.
        if (findViewById<ImageView>(R.id.top_left) != null) {
            findViewById<ImageView>(R.id.top_left).setImageResource(R.drawable.ic_cross_black)
        }
        loadCityData()
        findViewById<ClearEditText>(R.id.word_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Text typed before the asset load completes has no adapter to refresh yet, so it
                // is ignored.
                if (!this@ChoseCityActivity::adapter.isInitialized) return
                val query = s?.toString() ?: ""
                filteredCities.clear()
                if (query.isEmpty()) {
                    filteredCities.addAll(allCities)
                } else {
                    allCities.forEach { city ->
                        val matchedCities = city.copy()
                        val filtered = matchedCities.list.filter { it.name.contains(query) }
                        if (filtered.isNotEmpty()) {
                            matchedCities.list = filtered
                            filteredCities.add(matchedCities)
                        }
                    }
                }
                // Both the number of groups and their contents change, so the whole list is
                // refreshed.
                adapter.notifyDataSetChanged()
            }
        })
    }

    fun loadCityData() {
        // Nothing is ever emitted; only completion is used. The JSON must hold at least two
        // elements: index 0 carries HOT and index 1 carries the grouped list.
        Observable.create(ObservableOnSubscribe<String> {
            val str = AppUtils2.readAsset(this, "city.json")
            val list: List<ChoseCityBean> = Gson().fromJson<List<ChoseCityBean>>(str, CityListTypeToken().type)
            hotCities.addAll(list[0].HOT)
            filteredCities.addAll(list[1].list)
            // Both lists start with the same group objects; filtering later replaces only
            // filteredCities' entries with copies.
            allCities.addAll(filteredCities)
            it.onComplete()
        })
            .bindScheduler()
            .bindLifecycle(this)
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: String) {}

                override fun onComplete() {
                    // The header must exist first because initListView attaches headerView to the
                    // adapter.
                    initHeaderView()
                    initListView()
                }

                override fun onError(e: Throwable) {}
            })
    }

    fun initHeaderView() {
        // Inflated with no parent, so full-width layout params are set by hand.
        headerView = layoutInflater.inflate(R.layout.home_chose_city_header_view, null).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        hotGridView.setAdapter(object : NestFullAdapter<CityChildItemBean>(R.layout.home_chose_city_hot_item, hotCities) {
            override fun onBind(i: Int, t: CityChildItemBean, holder: NestFullViewHolder) {
                holder.setText(R.id.hotNameTv, t.name)
            }
        })
        hotGridView.setOnItemClickListener(object : NestFullGridView.OnItemClickListener {
            override fun onItemClick(nestFullGridView: NestFullGridView?, view: View?, i: Int) {
                // i indexes hotCities, the same list the grid adapter was built from.
                geocodeCity(hotCities[i].name)
            }

            override fun onLongItemClick(nestFullGridView: NestFullGridView?, view: View?, i: Int) {}
        })

        // Started here because the location callback writes into locationCity, which needs
        // headerView.
        startLocation()
        locationCity.setOnClickListener {
            if (location != null) {
                // A missing city name is sent as an empty string.
                finishWithResult(location!!, city ?: "")
            }
        }

        // Shows the city reported by AppUtils2.getLocation, separate from the fresh fix requested
        // above.
        headerTitle.text = AppUtils2.getLocation().city
    }

    fun initListView() {
        // The watcher changes this same list object and then notifies, so the adapter has to keep
        // reading filteredCities.
        adapter = object : RecyclerAdapter<CityItemBean>(filteredCities) {
            override fun RecyclerViewHolder.bindData(item: CityItemBean, i: Int) {
                setText(R.id.titleTv, item.name)
                val cityList: NestFullListView = getView(R.id.cityList) as NestFullListView
                val cityChildAdapter = CityChildAdapter(
                    item,
                    R.layout.home_chose_city_children_item,
                    item.list
                )
                // Set on each bind so the click captures this row's group; i indexes item.list,
                // which is the filtered list after a search.
                cityList.setOnItemClickListener(object : NestFullListView.OnItemClickListener {
                    override fun onItemClick(nestFullListView: NestFullListView?, view: View?, i: Int) {
                        geocodeCity(item.list[i].name)
                    }

                    override fun onLongItemClick(nestFullListView: NestFullListView?, view: View?, i: Int) {}
                })
                cityList.setAdapter(cityChildAdapter)
            }

            override fun getLayoutIdByType(i: Int): Int = R.layout.home_chose_city_item
        }
        // The header takes adapter position 0, shifting every group down by one.
        adapter.addHeaderView(headerView)
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.listView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.listView).adapter = adapter
        findViewById<AlphabetInviteScrollBar>(R.id.bar).textView =
            findViewById<TextView>(R.id.select)
        findViewById<AlphabetInviteScrollBar>(R.id.bar)
            .setOnTouchBarListener(object : AlphabetInviteScrollBar.OnTouchBarListener {
                override fun onTouchBar(letter: String) {
                    // Looks for the first group whose name equals the touched letter, ignoring
                    // case. If the group at index 2 matches, the list scrolls to position 3.
                    // Letters whose group was filtered out find nothing and do not scroll.
                    for (i in filteredCities.indices) {
                        if (filteredCities[i].name.equals(letter, ignoreCase = true)) {
                            // +1 skips the header view
                            layoutManager.scrollToPositionWithOffset(i + 1, 0)
                            break
                        }
                    }
                }
            })
    }

    /**
     * Sends the LatLng under "lat" and the city under both "name" and "address". The caller must
     * check for result code 400.
     */
    fun finishWithResult(location: LatLng, city: String) {
        val intent = Intent().apply {
            putExtra("lat", location)
            putExtra("name", city)
            putExtra("address", city)
        }
        setResult(400, intent)
        finish()
    }

    /**
     * A named subclass keeps the generic List<ChoseCityBean> type for Gson at runtime.
     */
    private class CityListTypeToken : TypeToken<List<ChoseCityBean>>()

    private fun startLocation() {
        /**
         * Reuses the manager and request if they already exist. Admin-area level is enough to get
         * the city name.
         */
        locationManager = locationManager ?: TencentLocationManager.getInstance(this)
        locationRequest = locationRequest ?: TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
        /**
         * Callbacks arrive on the main looper, so onLocationChanged updates views directly.
         */
        locationManager?.requestLocationUpdates(
            locationRequest,
            this,
            Looper.getMainLooper()
        )
    }

    /**
     * Acts as a one-shot request: updates are removed after the first callback, whether it
     * succeeded or failed.
     */
    override fun onLocationChanged(location: TencentLocation, code: Int, reason: String?) {
        //定位结束
        if (code == TencentLocation.ERROR_OK) {
            this.location = LatLng(location.getLatitude(), location.getLongitude())
            city = location.city
            locationCity.text = location.city
        } else {
            locationCity.text = "定位失败"
        }
        locationManager?.removeUpdates(this)
        locationManager?.disableForegroundLocation(true)
    }

    /**
     * The loading indicator stays up on success because the activity finishes. It is hidden on a
     * null result or on failure.
     */
    private fun geocodeCity(city: String) {
        showLoading("加载中..")
        val tencentSearch = TencentSearch(this@ChoseCityActivity)
        val address2geoParam = Address2GeoParam(city)
        tencentSearch.address2geo(
            address2geoParam,
            object : HttpResponseListener<BaseObject> {
                override fun onSuccess(arg0: Int, arg1: BaseObject?) {
                    if (arg1 == null) {
                        hideLoading()
                        return
                    }
                    // The cast assumes the response to an address2geo call is an
                    // Address2GeoResultObject.
                    val obj = arg1 as Address2GeoResultObject
                    val location = obj.result.latLng
                    val addr = obj.result.address_components
                    finishWithResult(location, addr.city)
                }

                override fun onFailure(arg0: Int, arg1: String, arg2: Throwable?) {
                    hideLoading()
                    showToast("未获取到位置信息")
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also stops updates here in case no location callback arrived before the activity closed.
        locationManager?.removeUpdates(this)
        locationManager?.disableForegroundLocation(true)
    }

    private class CityChildAdapter(
        private val bean: CityItemBean,
        layoutRes: Int,
        datas: List<CityChildItemBean>
    ) : NestFullAdapter<CityChildItemBean>(layoutRes, datas) {
        /**
         * Binds only the city name; clicks are handled by the listener set in initListView.
         */
        override fun onBind(i: Int, item: CityChildItemBean, holder: NestFullViewHolder) {
            val cityNameTv = holder.getView(R.id.cityNameTv) as TextView
            cityNameTv.text = item.name
        }
    }
}
