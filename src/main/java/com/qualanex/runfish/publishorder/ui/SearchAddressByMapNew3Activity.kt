/*
 * Lets the user pick a place and hands it back to the caller as a PoiBean under "Bean" with result
 * code 400. On entry it runs a nearby search around the stored location, and once text is typed it
 * runs paged keyword searches within the chosen city. Both searches feed the shared results list
 * shown by searchAdapter, and keyWord decides which search owns that list. Tapping a row returns
 * the row at once, while the city, map, usual-address and change-address screens are opened for a
 * result, and their replies come back through onActivityResult keyed by request codes 200, 300,
 * 400 and 600. setupList must run before anything touches searchAdapter or sets the search text.
 */
package com.qualanex.runfish.publishorder.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.qualanex.runfish.ChangeAddress2Activity
import com.qualanex.runfish.R
import com.qualanex.runfish.address.ui.AddressUsualActivity
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.LocalLocationBean
import com.qualanex.runfish.bean.PoiBean
import com.qualanex.runfish.home.ui.ChoseCityActivity
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.publishorder.search.SearchParamFactory
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.library.refresh.PtrDefaultHandler
import com.solrebex.toolslibrary.library.refresh.PtrFrameLayout
import com.solrebex.toolslibrary.library.refresh.loadmore.OnLoadMoreListener
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.widget.RecycleViewDivider
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.`object`.param.SearchParam
import com.tencent.lbssearch.`object`.result.SearchResultObject
import com.tencent.map.tools.net.http.HttpResponseListener
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import kotlinx.android.synthetic.main.search_adddress_by_map_activity_new.*

class SearchAddressByMapNew3Activity : BaseActivity() {
    // Caller-supplied "from" extra, empty when absent, forwarded unchanged as "typeFrom" to the
    // change-address screen.
    private var from: String = ""
    override fun getLayoutId(): Int = R.layout.search_adddress_by_map_activity_new

    override fun initData() {
    }

    // Fully qualified class name, used only as a prefix in log lines.
    private val className = javaClass.name
    // Set in initView from AppUtils2 and replaced when the city chooser returns coordinates;
    // searchNearby reads its city, location and address.
    private lateinit var localLocationBean: LocalLocationBean

    fun initOther() {

    }

    // Turns off pull-to-refresh by refusing every pull, so the layout serves only for load-more
    // paging.
    class SearchPtrHandler : PtrDefaultHandler() {
        override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
            return false
        }

        override fun onRefreshBegin(frame: PtrFrameLayout) {

        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        Log.e("Pty_Activity", "activity enter ==> $className")
        setTitleText("")
        localLocationBean = AppUtils2.getLocation()
        city = localLocationBean.city
        nowCityTv.text = localLocationBean.city
        initOther()
        setupList()
        searchNearby()
        // Read after searchNearby has already been sent, so a "City" extra changes the city for
        // keyword searches only, while the nearby search still uses the stored location.
        var citySend = intent.getStringExtra("City")
        if (citySend != null) {
            city = citySend
        }
        // setupList has already attached the text watcher, so setting this text starts a page-1
        // keyword search in city, which by now holds any "City" extra. For example, extras City
        // "Wuhan" and KeyWord "hotel" search hotels in Wuhan. A nonempty keyword also makes the
        // pending nearby reply be dropped when it arrives.
        var keyWordSend = intent.getStringExtra("KeyWord")
        if (keyWordSend != null) {
            keyWord = keyWordSend
            searchEt.text = Editable.Factory.getInstance().newEditable(keyWordSend)
        }
        from = intent.getStringExtra("from") ?: ""
        // The request codes used here (200 city, 300 map, 400 usual addresses) select the branch
        // taken in onActivityResult.
        nowCityTv.setOnClickListener {
            startActivityForResult(Intent(this, ChoseCityActivity::class.java), 200)
        }
        choseFromMapTv.setOnClickListener {
            startActivityForResult(Intent(this, ChoseAddressByMapActivity::class.java), 300)
        }
        choseFromMapIv.setOnClickListener {
            startActivityForResult(Intent(this, ChoseAddressByMapActivity::class.java), 300)
        }
        top_rightTv.show()
        top_rightTv.setOnClickListener {
            startActivityForResult(Intent(this, AddressUsualActivity::class.java), 400)
        }
        cancelTv.setOnClickListener {
            finish()
        }
        // Gaining focus hides the tip area and shows the search-result area.
        searchEt.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                searchTipFl.visibility = View.GONE
                searchTipLl.visibility = View.VISIBLE
            }
        }
    }

    // Wires paging, the adapter over results and the text watcher. It must run before searchNearby
    // or autoSearch, because both reach searchAdapter and ptrLayout from their callbacks.
    fun setupList() {
        ptrLayout.setPtrHandler(SearchPtrHandler())
        ptrLayout.setOnLoadMoreListener(object: OnLoadMoreListener {
            // Advances page before searching, so the reply takes the append branch; if that page
            // comes back empty, the handler steps page back.
            override fun loadMore() {
                page ++
                autoSearch()
            }

        })
        searchAdapter = object : RecyclerAdapter<SearchResultObject.SearchResultData>(results) {
            override fun getLayoutIdByType(viewType: Int): Int = R.layout.search_poiaddress_list_item
            override fun RecyclerViewHolder.bindData(item: SearchResultObject.SearchResultData, position: Int) {
                bindItem(this, item, position)
            }

            // Binds the title and address. The changeLocLl area inside a row opens
            // ChangeAddress2Activity with request code 600 instead of returning the row. It passes
            // lat and lng as strings, plus city, address and typeFrom.
            private fun bindItem(holder: RecyclerViewHolder, item: SearchResultObject.SearchResultData, position: Int) {
                val title: String = item.title
                holder.setText(R.id.poiname, title)
                val address: String = item.address
                holder.setText(R.id.address, address)
                (holder.getView(R.id.changeLocLl) as LinearLayout).setOnClickListener {
                    val latLng = item.latLng
                    var ad_info = item.ad_info
                    var city: String? = ad_info.city
                    Log.d("AppDebug", "${className} 经纬度 lat：${item.latLng.latitude}, lng：${item.latLng.longitude}, city：${item.ad_info.city}")
                    val intent = Intent(this@SearchAddressByMapNew3Activity,
                        ChangeAddress2Activity::class.java)
                    intent.putExtra("lat", item.latLng.latitude.toString())
                    intent.putExtra("lng", item.latLng.longitude.toString())
                    intent.putExtra("city", item.ad_info.city)
                    intent.putExtra("address", item.address)
                    intent.putExtra("typeFrom", from)
                    startActivityForResult(intent, 600)
                }
            }
        }
        // A row tap builds a PoiBean from the row's address, title and coordinates and returns it
        // at once.
        searchAdapter.setListener {
            onItemClick { t, position, view ->
                val address = t.address
                val title = t.title
                val latLng = t.latLng
                val poiBean = PoiBean(address, title, latLng)
                returnPoiResult(poiBean)
            }
        }
        searchRecyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        searchRecyclerView.addItemDecoration(RecycleViewDivider(this, LinearLayout.HORIZONTAL))
        searchRecyclerView.adapter = searchAdapter
        searchEt.addTextChangedListener(object: TextWatcher {
            // Clearing the text empties the list and resets page to 1 without sending a request;
            // the nearby search is not rerun here.
            override fun afterTextChanged(s: Editable) {
                keyWord = s.toString()
                if (TextUtils.isEmpty(keyWord)) {
                    results.clear()
                    searchAdapter.notifyDataSetChanged()
                    page = 1
                } else {
                    // Every edit sends a new request from the first page; nothing waits for typing
                    // to pause.
                    page = 1
                    autoSearch()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
    }

    // Queries around localLocationBean's center, using its address as the keyword and a region
    // fixed to its city without auto-extend. It fetches one page of pageSize items and never
    // enables load-more. Exceptions thrown while building or sending the request are logged and
    // swallowed.
    fun searchNearby() {
        try {
            val search = TencentSearch(this)
            val region = SearchParam.Region(localLocationBean.city).
                center(localLocationBean.location).autoExtend(false)
            val searchParam = SearchParamFactory.createSearchParam(localLocationBean.address, region)
            searchParam.pageSize(pageSize)
            val listener = object : HttpResponseListener<BaseObject> {

                override fun onFailure(statusCode: Int, responseString: String, throwable: Throwable) {
                    Toast.makeText(applicationContext, responseString,
                        Toast.LENGTH_LONG).show()
                }

                override fun onSuccess(statusCode: Int, response: BaseObject?) {
                    handleSearchResult(statusCode, response)
                }

                private fun handleSearchResult(statusCode: Int, response: BaseObject?) {
                    if (response == null) return
                    val obj = response as SearchResultObject
                    if (obj.data == null) return
                    // A keyword search owns the list while a keyword is entered.
                    if (!TextUtils.isEmpty(keyWord)) return
                    // Replaces the list rather than appending, since this search has no paging.
                    results.clear()
                    val data = obj.data
                    this@SearchAddressByMapNew3Activity.results.addAll(data)
                    searchAdapter.setInitEmpty(results.isNotEmpty())
                    searchAdapter.notifyDataSetChanged()
                }
            }
            search.search(searchParam, listener)
        } catch (ex: Exception) {
            LogUtils.d("ex", ex)
        }
    }

    // City used for keyword searches. It starts as the stored location's city and changes with the
    // "City" extra or the city chooser; it may be null and is passed to the region as is.
    private var city: String? = null
    private lateinit var searchAdapter: RecyclerAdapter<SearchResultObject.SearchResultData>
    // Current search text, updated by the watcher; a nonempty value makes nearby replies be
    // ignored.
    private var keyWord: String? = null
    // Backing list of searchAdapter, filled by both searches; each change to it is followed by
    // notifyDataSetChanged.
    private val results = mutableListOf<SearchResultObject.SearchResultData>()
    // 1-based page index sent as pageIndex; reset to 1 on each edit and raised by loadMore.
    private var page = 1
    // Page size for both searches; a reply shorter than this means there are no further pages.
    private val pageSize = 20
    // Sends a keyword search for keyWord within city, without auto-extend, for page number page.
    // The handler reads page when the reply arrives, not the value it had when the request was
    // sent.
    private fun autoSearch() {
        Log.d("DevDebug", "setAutoSearch 自动搜索 == city = $city keyWord = $keyWord page = $page")
        val search = TencentSearch(this)
        val region = SearchParam.Region(city).autoExtend(false)
        val searchParam = SearchParamFactory.createSearchParam(keyWord, region)
        searchParam.pageSize(pageSize)
        searchParam.pageIndex(page)
        val listener = object : HttpResponseListener<BaseObject> {

            override fun onFailure(statusCode: Int, responseString: String, throwable: Throwable) {
                Toast.makeText(applicationContext, responseString,
                    Toast.LENGTH_LONG).show()
            }

            override fun onSuccess(statusCode: Int, response: BaseObject?) {
                handleAutoSearchResult(statusCode, response)
            }

            private fun handleAutoSearchResult(statusCode: Int, response: BaseObject?) {
                Log.d("DevDebug", "setAutoSearch 自动搜索 == onSuccess")
                if (response == null) return
                val obj = response as SearchResultObject
                if (obj.data == null) return
                Log.d("DevDebug", "setAutoSearch 自动搜索 == ${results.size}")
                val data = obj.data
                // Page 1 replaces the list and decides whether load-more is offered. An empty
                // first page disables it, a full one keeps it open and a short one ends it; for
                // example, 20 results leave load-more open while 13 mark the end.
                if (page == 1) {
                    ptrLayout.refreshComplete()
                    results.clear()
                    if (data == null || data.isEmpty()) {
                        searchAdapter.setInitEmpty(false)
                        ptrLayout.loadMoreComplete(false)
                        ptrLayout.setLoadMoreEnable(false)
                    }else{
                        results.addAll(data)
                        ptrLayout.setLoadMoreEnable(true)
                        if (data.size < pageSize) {
                            ptrLayout.loadMoreComplete(false)
                        }else{
                            ptrLayout.loadMoreComplete(true)
                        }
                    }
                    searchAdapter.notifyDataSetChanged()
                }else{
                    if (data != null && !data.isEmpty()) {
                        this@SearchAddressByMapNew3Activity.results.addAll(data)
                        searchAdapter.notifyDataSetChanged()
                        if (data.size < pageSize) {
                            ptrLayout.loadMoreComplete(false)
                        }else{
                            ptrLayout.loadMoreComplete(true)
                        }
                    }else{
                        page -= 1
                        ptrLayout.loadMoreComplete(false)
                    }
                }
            }
        }
        search.search(searchParam, listener)
    }

    // Acts only on resultCode 400 from a child screen; requestCode picks the branch.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // City chooser: the returned name always updates city and the label, but the list is reset
        // and a nearby search rerun only when coordinates came back. Clearing searchEt fires the
        // watcher, which empties keyWord so the new nearby reply is not dropped.
        if (resultCode == 400 && requestCode == 200) {
            val latLng = data?.getParcelableExtra<LatLng>("lat")
            val cityName = data?.getStringExtra("name")
            nowCityTv.text = cityName
            city = cityName
            if (latLng != null) {
                localLocationBean = LocalLocationBean(latLng, cityName ?: "", cityName ?: "")
                results.clear()
                searchAdapter.setInitEmpty(true)
                searchAdapter.notifyDataSetChanged()
                searchEt.setText("")
                searchNearby()
            }
        } else if (resultCode == 400 && requestCode == 300) {
            if (data != null) {
                var poiBean: PoiBean? = data?.getParcelableExtra("Bean")
                if (poiBean != null) {
                    returnPoiResult(poiBean)
                }
            }
        } else if (resultCode == 400 && requestCode == 400) {
            if (data != null) {
                var addressBean: AddressBean? = data?.getParcelableExtra("Bean")
                if (addressBean != null) {
                    val intent = Intent()
                    intent.putExtra("Bean", addressBean)
                    setResult(500, intent)
                    finish()
                }
            }
        }else if (resultCode == 400 && requestCode == 600) {
            val poiBean = data!!.getParcelableExtra<PoiBean>("Bean")
            Log.d("AppDebug", "SearchAddressByMapNew3Activity title ${poiBean.title}, address = ${poiBean.address}")
            returnPoiResult(poiBean)
        }
    }

    // Shared exit for place picks: puts the PoiBean under "Bean", sets result code 400 and
    // finishes.
    private fun returnPoiResult(poiBean: PoiBean) {
        val intent = Intent()
        intent.putExtra("Bean", poiBean)
        setResult(400, intent)
        finish()
    }
}
