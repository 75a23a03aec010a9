/*
 * An Android screen for picking an address with Tencent's location search. On start it fills one
 * list with places near the stored location. The user can then search by keyword in the chosen
 * city, switch city, pick a point on a map, or open a list of usual addresses. Both searches clear
 * and refill the shared results list and then refresh the adapter bound to it. The screens started
 * here report success with result code 400, and onActivityResult sends each reply back to the
 * caller, routed by its request code.
 */
package com.qualanex.runfish.publishorder.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.ChangeAddress2Activity
import com.qualanex.runfish.R
import com.qualanex.runfish.address.ui.AddressUsualActivity
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.LocalLocationBean
import com.qualanex.runfish.bean.PoiBean
import com.qualanex.runfish.home.ui.ChoseCityActivity
import com.qualanex.runfish.image.AppUtils2 as AppUtils
import com.qualanex.runfish.publishorder.search.SearchParamFactory
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.utils.showToast
import com.solrebex.toolslibrary.widget.ClearEditText
import com.solrebex.toolslibrary.widget.RecycleViewDivider
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.`object`.param.SearchParam
import com.tencent.lbssearch.`object`.result.SearchResultObject
import com.tencent.map.tools.net.http.HttpResponseListener
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class SearchAddressByMapNew2Activity : BaseActivity() {

    /**
     * The location the nearby search is centred on; onActivityResult replaces it after the user
     * switches city.
     */
    private lateinit var localLocationBean: LocalLocationBean
    private lateinit var adapter: RecyclerAdapter<SearchResultObject.SearchResultData>
    private lateinit var searchAdapter: RecyclerAdapter<SearchResultObject.SearchResultData>
    /**
     * Mirrors the search box text through the TextWatcher; whether it is null or empty decides if
     * the cancel label closes the screen or runs a search.
     */
    private var keyWord: String? = null
    /**
     * The region for manualSearch. It starts from the stored location, can be overridden by the
     * "City" extra and is replaced after a city switch.
     */
    private var city: String? = null
    private val className = javaClass.name
    /**
     * Passed on as "typeFrom" to ChangeAddress2Activity; it stays empty when the caller sends no
     * "from" extra.
     */
    private var from: String = ""

    /**
     * Backs the list in R.id.recyclerView. searchNearby, manualSearch and the text watcher all
     * clear it, so whichever search response arrives last is what the list shows.
     */
    private val results = mutableListOf<SearchResultObject.SearchResultData>()
    private val searchResults = mutableListOf<SearchResultObject.SearchResultData>()
    /**
     * Only searchNearby reads these, so it always asks for the first page of 20 results.
     */
    private var pageIndex = 1
    private val pageSize = 20

    /**
     * The adapters are built before searchNearby runs, because its callback refreshes the adapter.
     * The nearby search also starts before the intent extras are read, so a "City" extra affects
     * only later manual searches and not this first list.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Log.e("Pty_Activity", "activity enter ==> $className")
        setTitleText("")
        localLocationBean = AppUtils.getLocation()
        // The label below shows the stored location's city, even when a "City" extra later changes
        // the region used for searching.
        city = localLocationBean.city
        val nowCityTv = findViewById<TextView>(R.id.nowCityTv)
        nowCityTv.text = localLocationBean.city
        initResultList()
        initSearchList()
        searchNearby()

        intent.getStringExtra("City")?.run {
            city = this
        }
        intent.getStringExtra("KeyWord")?.run {
            keyWord = this
            // The TextWatcher is attached further down, so setting the text here does not change
            // the cancel label. keyWord and the label are set directly here instead.
            findViewById<ClearEditText>(R.id.searchEt).text = Editable.Factory.getInstance().newEditable(this)
            findViewById<TextView>(R.id.cancelTv).text = "搜索"
        }
        from = intent.getStringExtra("from") ?: ""
        // The request codes 200 (city chooser), 300 (map picker) and 400 (usual addresses) are the
        // keys onActivityResult uses to tell these replies apart.
        findViewById<TextView>(R.id.nowCityTv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivityForResult(Intent(this@SearchAddressByMapNew2Activity, ChoseCityActivity::class.java), 200)
            }
        })
        findViewById<TextView>(R.id.choseFromMapTv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivityForResult(Intent(this@SearchAddressByMapNew2Activity, ChoseAddressByMapActivity::class.java), 300)
            }
        })
        findViewById<ImageView>(R.id.choseFromMapIv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivityForResult(Intent(this@SearchAddressByMapNew2Activity, ChoseAddressByMapActivity::class.java), 300)
            }
        })

        findViewById<TextView>(R.id.top_rightTv).show()

        findViewById<TextView>(R.id.top_rightTv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivityForResult(Intent(this@SearchAddressByMapNew2Activity, AddressUsualActivity::class.java), 400)
            }
        })
        // The same button closes the screen while the box is empty, and runs a keyword search once
        // text has been typed or passed in.
        findViewById<TextView>(R.id.cancelTv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (keyWord.isNullOrEmpty()) {
                    finish()
                } else {
                    manualSearch()
                }
            }
        })

        val searchEdit = findViewById<ClearEditText>(R.id.searchEt)
        // Only gaining focus is handled: the tip frame is hidden and the tip list is shown. Losing
        // focus leaves both as they are.
        searchEdit.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                updateTips(v, hasFocus)
            }

            private fun updateTips(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    findViewById<FrameLayout>(R.id.searchTipFl).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.searchTipLl).visibility = View.VISIBLE
                }
            }
        }

        searchEdit.addTextChangedListener(object : TextWatcher {
            // Clearing the text also empties the results list, so the nearby places disappear too
            // until another search fills the list.
            override fun afterTextChanged(s: Editable) {
                keyWord = s.toString()
                Log.d("SearchDebug", "SearchAddressByMapNew2Activity afterTextChanged = $keyWord")
                if (keyWord.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.cancelTv).text = "取消"
                    results.clear()
                    adapter.notifyDataSetChanged()
                } else {
                    findViewById<TextView>(R.id.cancelTv).text = "搜索"
                }

            }

            override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
            ) {

            }

            override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
            ) {

            }
        })


        findViewById<ClearEditText>(R.id.searchEt).imeOptions
        // ENTER is handled only on ACTION_UP, so a single key press triggers at most one search
        // even though down and up events both arrive. The listener returns false, so the event is
        // still passed on.
        findViewById<ClearEditText>(R.id.searchEt)
                .setOnKeyListener { v, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {//修改回车键功能
                        // 先隐藏键盘
                        if (event.getAction() === KeyEvent.ACTION_UP) {
                            if (!keyWord.isNullOrEmpty()) {
                                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(this@SearchAddressByMapNew2Activity.getCurrentFocus()!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                                manualSearch()
                            } else {
                                showToast("请输入搜索内容")
                            }
                        }
                    }
                    false
                }
    }

    /**
     * Runs a keyword search limited to city and replaces the results list with the response. A
     * null response or null data leaves the current list untouched, and a failure shows the error
     * message as a long toast.
     */
    private fun manualSearch() {
        Log.d("SearchDebug", "SearchAddressByMapNew3Activity setManualSearch 手动搜索 == city = $city keyWord = $keyWord")
        val search = TencentSearch(this)
        // autoExtend(false) keeps matches inside the given city instead of letting the search
        // widen the region.
        val region = SearchParam.Region(city).autoExtend(false)
        val searchParam = SearchParamFactory.createSearchParam(keyWord, region);
        search.search(searchParam, object : HttpResponseListener<BaseObject> {
            override fun onSuccess(arg0: Int, arg1: BaseObject?) {
                Log.d("SearchDebug", "setManualSearch 手动搜索 == onSuccess")
                if (arg1 == null) {
                    return
                }
                val searchResultObject = arg1 as SearchResultObject?
                if (searchResultObject!!.data == null) {
                    return
                }
                Log.d("SearchDebug", "setManualSearch 手动搜索 == " + results.size)
                results.clear()
                results.addAll(searchResultObject.data)
                adapter.setInitEmpty(!results.isEmpty())
                adapter.notifyDataSetChanged()
            }

            override fun onFailure(arg0: Int, arg1: String, arg2: Throwable) {
                Toast.makeText(this@SearchAddressByMapNew2Activity.applicationContext, arg1, Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Names the layout whose views initView looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.search_adddress_by_map_activity_new2
    }

    override fun initData() {

    }

    /**
     * Binds searchResults to R.id.searchRecyclerView, using the same row layout and click
     * behaviour as the main result list.
     */
    fun initSearchList() {
        searchAdapter = object : RecyclerAdapter<SearchResultObject.SearchResultData>(searchResults) {
            override fun getLayoutIdByType(viewType: Int): Int {
                return R.layout.search_poiaddress_list_item
            }

            override fun RecyclerViewHolder.bindData(
                    item: SearchResultObject.SearchResultData,
                    position: Int
            ) {

                // Each row shows the place's title and address. The changeLocLl area opens
                // ChangeAddress2Activity for request 600, with latitude and longitude passed as
                // strings, while a tap elsewhere on the row returns the place at once.
                setText(R.id.poiname, item.title)
                setText(R.id.address, item.address)
                (getView(R.id.changeLocLl) as LinearLayout).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val latLng = item.latLng
                        val city = item.ad_info.city
                        Log.d("AddressDebug", className + " 经纬度 lat：" + item.latLng.latitude + ", lng：" + item.latLng.longitude + ", city：" + item.ad_info.city)
                        val intent = Intent(this@SearchAddressByMapNew2Activity, ChangeAddress2Activity::class.java)
                        intent.putExtra("lat", item.latLng.latitude.toString())
                        intent.putExtra("lng", item.latLng.longitude.toString())
                        intent.putExtra("city", item.ad_info.city)
                        intent.putExtra("address", item.address)
                        intent.putExtra("typeFrom", from)
                        startActivityForResult(intent, 600)
                    }
                })
            }
        };
        // Tapping a whole row builds a PoiBean from the item's address, title and coordinates,
        // then finishes with it.
        searchAdapter.setListener {
            onItemClick { itemData, position, itemView ->
                val poiBean = PoiBean(itemData.address, itemData.title, itemData.latLng)
                finishWithPoi(poiBean)
            }
        }
        val layoutManager = LinearLayoutManager(this);
        layoutManager.orientation = LinearLayoutManager.VERTICAL;
        findViewById<RecyclerView>(R.id.searchRecyclerView).layoutManager = layoutManager;
        // Draws a divider between rows.
        findViewById<RecyclerView>(R.id.searchRecyclerView).addItemDecoration(RecycleViewDivider(this,LinearLayoutManager.HORIZONTAL));
        findViewById<RecyclerView>(R.id.searchRecyclerView).adapter = searchAdapter;
    }

    /**
     * Binds the shared results list to R.id.recyclerView. Both searches fill this list, and its
     * rows follow the same tap rules as the search list.
     */
    fun initResultList() {
        adapter = object : RecyclerAdapter<SearchResultObject.SearchResultData>(results) {
            override fun getLayoutIdByType(viewType: Int): Int {
                return R.layout.search_poiaddress_list_item
            }

            override fun RecyclerViewHolder.bindData(
                    item: SearchResultObject.SearchResultData,
                    position: Int
            ) {
                LogUtils.d("city", item)

                setText(R.id.poiname, item.title)
                setText(R.id.address, item.address)
                (getView(R.id.changeLocLl) as LinearLayout).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val latLng = item.latLng
                        val city = item.ad_info.city
                        Log.d("AddressDebug", "经纬度 lat：" + item.latLng.latitude + ", lng：" + item.latLng.longitude + ", city：" + item.ad_info.city)
                        val intent = Intent(this@SearchAddressByMapNew2Activity, ChangeAddress2Activity::class.java)
                        intent.putExtra("lat", item.latLng.latitude.toString())
                        intent.putExtra("lng", item.latLng.longitude.toString())
                        intent.putExtra("city", item.ad_info.city)
                        intent.putExtra("address", item.address)
                        intent.putExtra("typeFrom", from)
                        startActivityForResult(intent, 600)
                    }
                })
            }
        }
        adapter.setListener {
            onItemClick { itemData, position, itemView ->
                val poiBean = PoiBean(itemData.address, itemData.title, itemData.latLng)
                finishWithPoi(poiBean)
            }
        }
        val layoutManager = LinearLayoutManager(this);
        layoutManager.orientation = LinearLayoutManager.VERTICAL;
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager;
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(RecycleViewDivider(this,LinearLayoutManager.HORIZONTAL));
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter;
    }


    /**
     * Searches around the stored location's coordinates, within its city and with no auto-extend,
     * using the stored address as the keyword. It fetches page pageIndex with pageSize items and
     * replaces results on success.
     */
    fun searchNearby() {
        try {
            val search = TencentSearch(this)

            val region = SearchParam.Region(localLocationBean.city).center(localLocationBean.location).autoExtend(false)
            val searchParam = SearchParamFactory.createSearchParam(localLocationBean.address, region);
            searchParam.pageSize(pageSize);
            searchParam.pageIndex(pageIndex);
            // Errors thrown while the request is being built land in the catch block and are only
            // logged. Network or service failures arrive later in onFailure and are shown as a
            // toast.
            search.search(searchParam, object : HttpResponseListener<BaseObject> {
                override fun onSuccess(arg0: Int, arg1: BaseObject?) {
                    if (arg1 == null) {
                        return
                    }
                    val searchResultObject = arg1 as SearchResultObject?
                    if (searchResultObject!!.data == null) {
                        return
                    }
                    Log.d("SearchDebug", "initData poi 检索成功")
                    results.clear()
                    results.addAll(searchResultObject.data)
                    adapter.setInitEmpty(!results.isEmpty())
                    adapter.notifyDataSetChanged()
                }

                override fun onFailure(arg0: Int, arg1: String, arg2: Throwable) {
                    Toast.makeText(this@SearchAddressByMapNew2Activity.applicationContext, arg1, Toast.LENGTH_LONG).show()
                }
            })
        } catch (e: Exception) {
            LogUtils.d("ex", e)
        }

    }

    /**
     * Only replies with result code 400 are handled. Cancelled or other results fall through and
     * leave the screen as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 400 && requestCode == 200) {
            // The city chooser returns the city's LatLng under the key "lat" and its display name
            // under "name".
            val latLng: LatLng = data!!.getParcelableExtra("lat")
            val cityName = data?.getStringExtra("name")
            Log.d("SearchDebug", "切换城市 ${latLng.latitude} ${latLng.longitude}")
            findViewById<TextView>(R.id.nowCityTv).text = cityName
            city = cityName

            // The new location takes the chosen coordinates and passes the city name for both of
            // its string fields. The next nearby search is centred on it.
            localLocationBean = LocalLocationBean(latLng, cityName ?: "", cityName ?: "")
            results.clear()
            adapter.setInitEmpty(true)
            adapter.notifyDataSetChanged()
            // Clearing the box fires the TextWatcher, which resets keyWord and the cancel label.
            // searchNearby then reloads the list for the new city.
            findViewById<ClearEditText>(R.id.searchEt).setText("")
            searchNearby()
        } else if (resultCode == 400 && requestCode == 300) {
            // The map picker already returns a PoiBean, so it is passed on unchanged. A missing
            // intent or bean is ignored.
            if (data != null) {
                val bean: PoiBean? = data.getParcelableExtra("Bean")
                if (bean != null) {
                    finishWithPoi(bean)
                }
            }
        } else if (resultCode == 400 && requestCode == 400) {
            // A usual address is returned as an AddressBean with result code 500, so the caller
            // can tell it apart from the PoiBean results sent with code 400.
            if (data != null) {
                val bean: AddressBean? = data.getParcelableExtra("Bean")
                if (bean != null) {
                    val intentResult = Intent()
                    intentResult.putExtra("Bean", bean as Parcelable?)
                    setResult(500, intentResult)
                    finish()
                }
            }
        } else if (resultCode == 400 && requestCode == 600) {
            // The refinement screen started from a row's changeLocLl returns the adjusted PoiBean,
            // which is passed straight back to this screen's caller.
            val bean: PoiBean? = data!!.getParcelableExtra("Bean")
            Log.d("AddressDebug", "SearchAddressByMapNewActivity title ${bean?.title}, address = ${bean?.address}")
            finishWithPoi(bean!!)
        }
    }

    /**
     * The single exit for a chosen place: the PoiBean goes in the "Bean" extra with result code
     * 400 before the activity finishes.
     */
    private fun finishWithPoi(bean: PoiBean) {
        val intentResult = Intent()
        intentResult.putExtra("Bean", bean as Parcelable?)
        setResult(400, intentResult)
        finish()
    }
}
