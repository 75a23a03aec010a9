/*
 * Lets the user pick an address either from places near the current location or by keyword search
 * within a city, and returns the choice to the caller. On start it reads the cached location,
 * fills the nearby list through searchNearby, and wires the search box so that each edit restarts
 * searchByKeyword at page one, while load-more in ptrLayout asks for the next page. Keyword
 * replies go through handleSearchResult, which uses the shared pageIndex and searchSeq to decide
 * whether to replace, append or drop results. A pick from either list, the map picker or the
 * address-edit screen finishes with result code 400 and a PoiBean; a usual address finishes with
 * 500 and an AddressBean.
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
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.hide
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.widget.RecycleViewDivider
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.`object`.param.SearchParam
import com.tencent.lbssearch.`object`.result.SearchResultObject
import com.tencent.map.tools.net.http.HttpResponseListener
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import kotlinx.android.synthetic.main.search_adddress_by_map_activity_new.*

/**
 * 选择地址：周边地址列表与关键词搜索
 */
class SearchAddressByMapNewActivity : BaseActivity() , HttpResponseListener<BaseObject>{

    // Read in initView and replaced when a city with coordinates is chosen; searchNearby takes its
    // city, center and query text from it.
    private lateinit var localLocationBean: LocalLocationBean
    private lateinit var adapter: RecyclerAdapter<SearchResultObject.SearchResultData>
    private lateinit var searchAdapter: RecyclerAdapter<SearchResultObject.SearchResultData>
    // Current search text, written by the text watcher and read when a keyword request is built.
    private var keyWord: String? = null
    // City for keyword search; it starts as the located city and may be overridden by the City
    // extra or by a city picked later.
    private var city: String? = null
    private val className = javaClass.name
    // Backing lists handed to the two adapters; they are changed in place and followed by
    // notifyDataSetChanged.
    private val nearbyResults = mutableListOf<SearchResultObject.SearchResultData>()
    private val searchResults = mutableListOf<SearchResultObject.SearchResultData>()
    // Page of the keyword search last asked for, starting at 1; load-more raises it before the
    // request, and empty pages or failures lower it again.
    private var pageIndex = 1
    // Counter of keyword requests; a reply is handled only if the value it captured still equals
    // this, and clearing the box bumps it so pending replies are dropped.
    private var searchSeq = 0
    // A page shorter than this means there are no more results; for example, 13 of 20 turns
    // load-more off.
    private val pageSize = 20
    // Passed on as typeFrom to the address-edit screen.
    private var from = ""

    override fun getLayoutId(): Int = R.layout.search_adddress_by_map_activity_new

    // Routes a reply into the keyword result handler without the sequence check used in
    // searchByKeyword.
    override fun onSuccess(requestId: Int, obj: BaseObject?) {
        handleSearchResult(requestId, obj)
    }

    override fun initView(savedInstanceState: Bundle?) {
        Log.e("Pty_Activity","activity enter ==> "+className)
        setTitleText("")

        //获取当前定位信息
        localLocationBean = AppUtils2.getLocation()
        city = localLocationBean.city

        nowCityTv.text = localLocationBean.city
        // The nearby adapter must exist before searchNearby, whose callback writes to it, and
        // initRefreshLayout must install the text watcher before the KeyWord extra is put into the
        // box below.
        initNearbyList()
        initRefreshLayout()
        searchNearby()


        //检测当前地图选点页面有没有输入过
        intent.getStringExtra("City")?.let {
            city = it
        }
        intent.getStringExtra("KeyWord")?.let {
            keyWord = it
            // Setting the text fires the watcher, which starts a keyword search at page 1 in the
            // city just set; with both City and KeyWord extras present, the first keyword search
            // is for that word in that city.
            searchEt.setText(Editable.Factory.getInstance().newEditable(keyWord))
        }


        //本地要调往地址修改页面的方式
        from = intent.getStringExtra("from")

        //选择城市
        nowCityTv.setOnClickListener {
            val intent = Intent(this@SearchAddressByMapNewActivity, ChoseCityActivity::class.java)
            startActivityForResult(intent, 200)
        }

        // 选择地图选点
        choseFromMapTv.setOnClickListener {
            val intent = Intent(this, ChoseAddressByMapActivity::class.java)
            startActivityForResult(intent, 300)
        }
        // The icon opens the same map picker as the text, with the same request code 300.
        choseFromMapIv.setOnClickListener {
            val intent = Intent(this, ChoseAddressByMapActivity::class.java)
            startActivityForResult(intent, 300)
        }

        // 跳转常用地址
        top_rightTv.show()
        // A usual address comes back as an AddressBean and is passed on with result 500 instead of
        // 400.
        top_rightTv.setOnClickListener {
            val intent = Intent(this, AddressUsualActivity::class.java)
            startActivityForResult(intent, 400)
        }

        cancelTv.setOnClickListener { finish() }

        //点击搜索框的监听
        searchEt.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus){
                // Focusing the box swaps the tip frame for the tip layout; losing focus does not
                // swap them back.
                searchTipFl.visibility = View.GONE
                searchTipLl.visibility = View.VISIBLE
            }
        }

    }

    fun initRefreshLayout() {
        // The handler's check always returns false; paging comes from the load-more listener.
        ptrLayout.setPtrHandler(PullRefreshHandler())
        ptrLayout.setOnLoadMoreListener {
            // pageIndex is raised before sending; handleSearchResult or onFailure lowers it again
            // if the page comes back empty or fails.
            pageIndex++
            searchByKeyword()
        }
        // Adapter for keyword results; its rows and clicks behave like those of the nearby list.
        searchAdapter = object : RecyclerAdapter<SearchResultObject.SearchResultData>(searchResults) {

            override fun getLayoutIdByType(viewType: Int): Int {
                return R.layout.search_poiaddress_list_item
            }

            override fun RecyclerViewHolder.bindData(data: SearchResultObject.SearchResultData, position: Int) {
                val poiName = data.title
                setText(R.id.poiname, poiName)

                val address = data.address
                setText(R.id.address, address)

                (getView(R.id.changeLocLl) as LinearLayout).setOnClickListener {
                    //跳到修改经纬度，更换名字的下一个页面
                    val latLng = data.latLng

                    val city = data.ad_info.city
                    Log.d("AddressSearch","$className 经纬度 lat：${data.latLng.latitude}, lng：${data.latLng.longitude}, city：${data.ad_info.city}")

                    val intent = Intent(this@SearchAddressByMapNewActivity, ChangeAddress2Activity::class.java)
                    // Coordinates are sent as strings, made by concatenation with an empty string.
                    intent.putExtra("lat",""+data.latLng.latitude)
                    intent.putExtra("lng",""+data.latLng.longitude)
                    intent.putExtra("city",data.ad_info.city)
                    intent.putExtra("address",data.address)
                    intent.putExtra("typeFrom",from)
                    // The edit screen's PoiBean comes back under request 600 and is returned to
                    // the caller.
                    startActivityForResult(intent, 600)
                }
            }
        }
        searchAdapter.setListener {
            onItemClick { searchResultData, _, _ ->
                val poiAddress = searchResultData.address
                val poiName = searchResultData.title
                val poiLatLng = searchResultData.latLng
                // Tapping a row returns the place at once with its address, title and coordinates.
                val poiBean = PoiBean(poiAddress, poiName, poiLatLng)
                returnPoiResult(poiBean)
            }
        }
        searchRecyclerView.layoutManager = LinearLayoutManager(this@SearchAddressByMapNewActivity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        searchRecyclerView.addItemDecoration(RecycleViewDivider(this, 0))
        searchRecyclerView.adapter = searchAdapter
        searchEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                keyWord = s.toString()
                if (TextUtils.isEmpty(keyWord)) {
                    // Bumping the counter makes any keyword reply still in flight fail the seq
                    // check and be ignored.
                    searchSeq++
                    ptrLayout.hide()
                    // Empty text switches back to the nearby list and empties the keyword list.
                    recyclerView.show()
                    searchResults.clear()
                    searchAdapter.setInitEmpty(true)
                    searchAdapter.notifyDataSetChanged()
                    // Any exception from stopping the refresh indicator is swallowed.
                    try {
                        if (ptrLayout.isRefreshing()) ptrLayout.refreshComplete()
                    } catch (ex: Exception) {
                    }
                } else {
                    // Each edit restarts paging at 1 and sends a new request; the seq check keeps
                    // only the newest answer, so after typing "a" then "ab", a late reply for "a"
                    // is dropped.
                    pageIndex = 1
                    recyclerView.hide()
                    ptrLayout.show()
                    searchByKeyword()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
    }


    fun initNearbyList() {
        // Adapter for the nearby list shown while the box is empty.
        adapter = object : RecyclerAdapter<SearchResultObject.SearchResultData>(nearbyResults) {

            override fun getLayoutIdByType(viewType: Int): Int {
                return R.layout.search_poiaddress_list_item
            }

            override fun RecyclerViewHolder.bindData(data: SearchResultObject.SearchResultData, position: Int) {

                LogUtils.d("city", data)
                val poiName = data.title
                setText(R.id.poiname, poiName)

                val address = data.address
                setText(R.id.address, address)

                (getView(R.id.changeLocLl) as LinearLayout).setOnClickListener {
                    //跳到修改经纬度，更换名字的下一个页面
                    val latLng = data.latLng
                    val city = data.ad_info.city
                    Log.d("AddressSearch","经纬度 lat：${data.latLng.latitude}, lng：${data.latLng.longitude}, city：${data.ad_info.city}")

                    val intent = Intent(this@SearchAddressByMapNewActivity, ChangeAddress2Activity::class.java)
                    intent.putExtra("lat",""+data.latLng.latitude)
                    intent.putExtra("lng",""+data.latLng.longitude)
                    intent.putExtra("city",data.ad_info.city)
                    intent.putExtra("address",data.address)
                    intent.putExtra("typeFrom",from)
                    startActivityForResult(intent, 600)
                }
            }
        }
        adapter.setListener {
            onItemClick { searchResultData, _, _ ->
                val poiAddress = searchResultData.address
                val poiName = searchResultData.title
                val poiLatLng = searchResultData.latLng
                val poiBean = PoiBean(poiAddress, poiName, poiLatLng)
                returnPoiResult(poiBean)
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this@SearchAddressByMapNewActivity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        recyclerView.addItemDecoration(RecycleViewDivider(this, 0))
        recyclerView.adapter = adapter
    }


    fun searchNearby() {
        try {
            // Searches the located city around its center for the location's address text, one
            // page of pageSize, and replaces the nearby list with the answer.
            val tencentSearch = TencentSearch(this)
            val regionBeanNew = SearchParam.Region(localLocationBean.city)
            val regionBean = regionBeanNew.center(localLocationBean.location)
            // 不自动扩大范围
            regionBean.autoExtend(false)
            val searchParam = SearchParamFactory.createSearchParam(localLocationBean.address, regionBean)
            searchParam.pageSize(pageSize)
            tencentSearch.search(searchParam, object : HttpResponseListener<BaseObject>{
                override fun onSuccess(requestId: Int, obj: BaseObject?) {
                    handleNearbyResult(requestId, obj)
                }

                override fun onFailure(requestId: Int, msg: String, t: Throwable) {
                    // Nearby failures show the SDK's message; there is no sequence check here, so
                    // every reply is applied.
                    Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG).show()
                }

                fun handleNearbyResult(requestId: Int, baseObject: BaseObject?) { //请求成功后的回调
                    // A null reply or null data leaves the current list as it is.
                    if (null == baseObject) {
                        return
                    }
                    val searchObject = baseObject as SearchResultObject
                    if (searchObject.data == null) {
                        return
                    }
                    nearbyResults.clear()
                    nearbyResults.addAll(searchObject.data)
                    val haveData = nearbyResults.isNotEmpty()
                    adapter.setInitEmpty(haveData)

                    adapter.notifyDataSetChanged()

                }
            })
        } catch (ex: Exception) {
            // Errors while building or sending the request are only logged.
            LogUtils.d("ex", ex)
        }

    }

    // Results arrive through a listener that passes on only the latest request; pageIndex is read
    // when the response is handled, not when the request is sent.
    fun searchByKeyword() {
        try {
            val tencentSearch = TencentSearch(this)

            // Keyword search uses only the city as its region, with no center point.
            val regionBeanNew = SearchParam.Region(city)
            val regionBean = regionBeanNew
            // 不自动扩大范围
            regionBean.autoExtend(false)

            val searchParam = SearchParamFactory.createSearchParam(keyWord, regionBean)
            searchParam.pageSize(pageSize)
            searchParam.pageIndex(pageIndex)
            // Each request takes the next sequence number and keeps it in its listener for
            // comparison.
            val seq = ++searchSeq
            tencentSearch.search(searchParam, object : HttpResponseListener<BaseObject> {
                override fun onSuccess(requestId: Int, obj: BaseObject?) {
                    if (seq == searchSeq) handleSearchResult(requestId, obj)
                }

                override fun onFailure(requestId: Int, msg: String?, t: Throwable?) {
                    if (seq == searchSeq) this@SearchAddressByMapNewActivity.onFailure(requestId, msg, t)
                }
            })
        } catch (ex: Exception) {
            LogUtils.d("ex", ex)
        }
    }

    fun handleSearchResult(requestId: Int, baseObject: BaseObject?) {
        if (null == baseObject) {
            return
        }
        val searchObject = baseObject as SearchResultObject
        if (searchObject.data == null) {
            return
        }
        val results = searchObject.data
        // Page 1 replaces the list; later pages append to it.
        if (pageIndex == 1) {
            ptrLayout.refreshComplete()
            searchResults.clear()
            if (results.isNullOrEmpty()) {
                searchAdapter.setInitEmpty(false)
                // An empty first page turns load-more off entirely.
                ptrLayout.loadMoreComplete(false)
                ptrLayout.setLoadMoreEnable(false)
            } else {
                searchResults.addAll(results)
                // Load-more stays on only for a full page: 20 of 20 may have a next page, while 19
                // does not.
                ptrLayout.setLoadMoreEnable(true)
                if (results.size < pageSize) ptrLayout.loadMoreComplete(false)//没有更多了，关闭上拉加载
                else ptrLayout.loadMoreComplete(true)

            }
            searchAdapter.notifyDataSetChanged()
        } else {
            if (results.isNullOrEmpty()) {
                // An empty later page steps pageIndex back, for example from 3 to 2, so the index
                // names the last page that had results.
                pageIndex--
                ptrLayout.loadMoreComplete(false)//没有更多了，关闭上拉加载
            } else {
                searchResults.addAll(results)

                searchAdapter.notifyDataSetChanged()
                if (results.size < pageSize){
                    ptrLayout.loadMoreComplete(false)//没有更多了，关闭上拉加载
                }else{
                    ptrLayout.loadMoreComplete(true)
                }
            }
        }
    }

    // Keyword search failures show no message, unlike nearby search, which shows the message in a
    // toast; a failed load-more returns to the previous page so it can be asked for again.
    override fun onFailure(requestId: Int, msg: String?, t: Throwable?) {
        // A failed page-1 search changes neither pageIndex nor the list.
        if (pageIndex > 1) {
            pageIndex--
            ptrLayout.loadMoreComplete(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //选择城市
        if (resultCode == 400 && requestCode == 200) {

            // The city picker returns a LatLng under lat and the name under name.
            val lat = data?.getParcelableExtra<LatLng>("lat")
            val cityName = data?.getStringExtra("name")
            nowCityTv.text = cityName
            city = cityName
            // Only when coordinates are present is the location replaced and the nearby search
            // rerun; clearing the box also fires the watcher's empty branch, which shows the
            // nearby list and drops pending keyword replies.
            if (lat != null) {
                localLocationBean = LocalLocationBean(lat, cityName ?: "", cityName.orEmpty())
                nearbyResults.clear()
                adapter.setInitEmpty(true)
                adapter.notifyDataSetChanged()
                searchEt.setText("")
                searchNearby()
            }
        }

        //地图选点
        else if (resultCode == 400 && requestCode == 300 ) {

            data?.let {
                // The map picker's PoiBean is handed straight back to the caller.
                val aic: PoiBean? = it.getParcelableExtra("Bean")
                if (aic!=null) {
                    returnPoiResult(aic)
                }
            }
        }

        //其他地址选点
        else if (resultCode == 400 && requestCode == 400 ) {

            data?.let {
                val aic: AddressBean? = it.getParcelableExtra("Bean")
                if (aic!=null) {
                    val intent : Intent = Intent()
                    intent.putExtra("Bean", aic)
                    // Usual addresses finish with result 500 and an AddressBean, not 400 and a
                    // PoiBean.
                    setResult(500, intent)
                    finish()
                }
            }
        }

        //地址修改
        else if (resultCode == 400 && requestCode == 600 ) {

            val aic = data!!.getParcelableExtra<PoiBean>("Bean")
            Log.d("AddressSearch","SearchAddressByMapNewActivity title ${aic.title}, address = ${aic.address}")
            // The edited place is returned the same way as a direct pick.
            returnPoiResult(aic)
        }

    }

    // Every accepted pick ends here: result code 400 with the PoiBean under Bean, after which the
    // screen closes.
    private fun returnPoiResult(poiBean: PoiBean) {
        val intent = Intent()
        intent.putExtra("Bean", poiBean)
        setResult(400, intent)
        finish()
    }

    override fun initData() {}

}
