/*
 * Lets the user pick a place and returns it to the caller. At start it runs a nearby search around
 * the stored location and lists the results; typing a keyword hides that list and shows a paged
 * keyword search in the current city inside ptrLayout, where load-more raises pageIndex. Each
 * keyword request is stamped with searchSeq, so only the newest request reaches onSuccess or
 * onFailure, which share pageIndex with handleSearchResult. Picking a result, or a place from the
 * map picker, finishes with a PoiBean under "Bean" and result code 400. A saved address finishes
 * with result code 500, and choosing a city reruns the nearby search.
 */
package com.qualanex.runfish.publishorder.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.tencent.lbssearch.`object`.result.SearchResultObject.SearchResultData
import com.tencent.map.tools.net.http.HttpResponseListener
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import kotlinx.android.synthetic.main.search_adddress_by_map_activity.*

class SearchAddressByMapActivity : BaseActivity(), HttpResponseListener<BaseObject> {
    private lateinit var adapter: RecyclerAdapter<SearchResultData>
    private lateinit var searchAdapter: RecyclerAdapter<SearchResultData>
    private var keyword: String? = null
    private var city: String? = null
    override fun getLayoutId(): Int {
        return R.layout.search_adddress_by_map_activity
    }

    // 定位数据模型
    private lateinit var localLocationBean: LocalLocationBean

    //列表数据源
    private val nearbyList = mutableListOf<SearchResultData>()
    private val searchResults= mutableListOf<SearchResultData>()
    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("")
        localLocationBean = AppUtils2.getLocation()
        // city starts as the located city and is replaced below if the caller passed a "City"
        // extra; keyword searches use it.
        city = localLocationBean.city
        nowCityTv.setText(localLocationBean.city)
        initNearbyList()
        initSearchList()
        // This runs before the "City" extra is read, so the nearby search always uses the stored
        // location, not the passed city.
        searchPoiInCity()

        val cityInfo = intent.getStringExtra("City")
        cityInfo?.let {
            city = it
        }
        val key = intent.getStringExtra("KeyWord")
        key?.let {
            keyword = it
            // The TextWatcher was registered in initSearchList, so setting the text here starts a
            // page-1 keyword search at once.
            searchEt.setText(Editable.Factory.getInstance().newEditable(keyword))
        }
        nowCityTv.setOnClickListener {
            // Request code 200; onActivityResult acts on it only when the chooser returns result
            // code 400.
            startActivityForResult(Intent(this@SearchAddressByMapActivity, ChoseCityActivity::class.java), 200)
        }
        choseFromMapTv.setOnClickListener {
            // Both map views open the same picker under request code 300, whose returned PoiBean
            // is passed straight back.
            startActivityForResult(Intent(this@SearchAddressByMapActivity, ChoseAddressByMapActivity::class.java), 300)
        }
        choseFromMapIv.setOnClickListener {
            startActivityForResult(Intent(this@SearchAddressByMapActivity, ChoseAddressByMapActivity::class.java), 300)
        }
        top_rightTv.show()
        top_rightTv.setOnClickListener {
            // Request code 400; an AddressBean chosen there is forwarded with result code 500.
            startActivityForResult(Intent(this@SearchAddressByMapActivity, AddressUsualActivity::class.java),
                400)
        }

    }

    fun initSearchList(){
        ptrLayout.setPtrHandler(PtrRefreshHandler())
        // pageIndex is raised before the request; onFailure and an empty later page lower it again
        // so the same page can be retried.
        ptrLayout.setOnLoadMoreListener { pageIndex++;searchPoiByKeyword() }

        searchAdapter = object : RecyclerAdapter<SearchResultData>(searchResults) {

            override fun RecyclerViewHolder.bindData(item: SearchResultData, position: Int) {
                this.setText(R.id.poiname, item.title)
                this.setText(R.id.address, item.address)

            }

            override fun getLayoutIdByType(viewType: Int): Int {
                return R.layout.search_poiaddress_list_item
            }
        }
        searchAdapter.setListener { onItemClick { searchResultData, i, view ->
            val bean=PoiBean(searchResultData.address,searchResultData.title,searchResultData.latLng)
            returnPoi(bean)
        } }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        searchRecyclerView.layoutManager = layoutManager
        searchRecyclerView.addItemDecoration(RecycleViewDivider(this, 0))
        searchRecyclerView.adapter = searchAdapter
        searchEt.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
                keyword=s.toString()
                // An empty box switches back to the nearby list and clears the keyword results;
                // pageIndex is reset only when text is typed again.
                if (TextUtils.isEmpty(keyword)) {
                    ptrLayout.hide()
                    recyclerView.show()
                    searchResults.clear()
                    searchAdapter.setInitEmpty(true)
                    searchAdapter.notifyDataSetChanged()
                    try {
                        if (ptrLayout.isRefreshing()) {
                            ptrLayout.refreshComplete()
                        }
                    } catch (e: Exception) {

                    }
                } else {
                    // Every edit restarts at page 1. Because searchPoiByKeyword bumps searchSeq,
                    // replies for older text are dropped: typing "a" then "ab" sends requests 1
                    // and 2, and a late reply to 1 is ignored.
                    pageIndex = 1
                    recyclerView.hide()
                    ptrLayout.show()
                    searchPoiByKeyword()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }
    fun initNearbyList() {
        adapter = object : RecyclerAdapter<SearchResultData>(nearbyList) {

            override fun RecyclerViewHolder.bindData(item: SearchResultData, position: Int) {
                // Logs each bound item under the tag "city".
                LogUtils.d("city",item)
                this.setText(R.id.poiname, item.title)
                this.setText(R.id.address, item.address)

            }

            override fun getLayoutIdByType(viewType: Int): Int {
                return R.layout.search_poiaddress_list_item
            }
        }
        adapter.setListener { onItemClick { searchResultData, i, view ->
            val bean=PoiBean(searchResultData.address,searchResultData.title,searchResultData.latLng)
            returnPoi(bean)
        } }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(RecycleViewDivider(this, 0))
        recyclerView.adapter = adapter
    }

    override fun initData() {
    }

    // Searches near the stored location, using its address as the query text, for one page of
    // pageSize items; the results replace nearbyList. Errors thrown while building the request are
    // only logged.
    fun searchPoiInCity() {
        try {

            //创建搜索实例
            val tencentSearch = TencentSearch(this)

            // The region is centred on the stored coordinates, with automatic extension turned
            // off.
            val region = SearchParam.Region(localLocationBean.city).center(localLocationBean.location).autoExtend(false);

            val searchParam = SearchParamFactory.createSearchParam(
                localLocationBean.address,
                region
            )
            // pageSize is declared further down, but property initializers run during
            // construction, before initView, so it is already 20 here.
            searchParam.pageSize(pageSize)
            //开始搜索
            tencentSearch.search(searchParam, object : HttpResponseListener<BaseObject> {
                override fun onSuccess(i: Int, baseObject: BaseObject?) {
                    handleNearbyResult(i, baseObject)
                }

                override fun onFailure(i: Int, s: String, throwable: Throwable) {
                    Toast.makeText(applicationContext, s, Toast.LENGTH_LONG).show()
                }

                fun handleNearbyResult(i: Int, baseObject: BaseObject?) {
                    // A missing response or missing data leaves the current nearby list as it is.
                    if (baseObject == null) {
                        return
                    }
                    val result: SearchResultObject = baseObject as SearchResultObject
                    if (result.data == null) {
                        return
                    }

                    nearbyList?.clear()
                    nearbyList?.addAll(result.data)
                    // The list is refilled in place because the adapter was built over this same
                    // nearbyList instance.
                    adapter?.setInitEmpty(!nearbyList.isEmpty())
                    adapter?.notifyDataSetChanged()


                }
            })
        } catch (e: Exception) {
            LogUtils.d("ex", e)
        }
    }
    // Only keyword searches report here, through the listener that searchPoiByKeyword passes.
    // The nearby search uses its own listener.
    override fun onFailure(i: Int, s: String?, throwable: Throwable?) {
        // For a later page the increment from load-more is undone, so page 3 failing puts
        // pageIndex back to 2 and the next load-more asks for 3 again; for page 1 the refresh
        // indicator is stopped.
        if (pageIndex > 1) {
            pageIndex--
            ptrLayout.loadMoreComplete(true)
        } else {
            ptrLayout.refreshComplete()
        }
        Toast.makeText(applicationContext, s ?: "", Toast.LENGTH_LONG).show()
    }
    override fun onSuccess(i: Int, baseObject: BaseObject?) {
        handleSearchResult(i, baseObject)
    }
    // pageSize is shared by both searches; pageIndex is the 1-based page of the keyword search;
    // searchSeq counts keyword requests so only the newest is handled.
    private val pageSize = 20
    private var pageIndex = 1
    private var searchSeq = 0
    fun searchPoiByKeyword() {
        try {

            //创建搜索实例
            val tencentSearch = TencentSearch(this)
            // No centre is set, so the keyword search covers the whole region named by city.
            val region =
                SearchParam.Region(city).autoExtend(false)

            val searchParam = SearchParamFactory.createSearchParam(keyword, region)
            searchParam.pageSize(pageSize)
            searchParam.pageIndex(pageIndex)
            //开始搜索
            val seq = ++searchSeq
            tencentSearch.search(searchParam, object : HttpResponseListener<BaseObject> {
                override fun onSuccess(i: Int, baseObject: BaseObject?) {
                    if (seq == searchSeq) this@SearchAddressByMapActivity.onSuccess(i, baseObject)
                }

                override fun onFailure(i: Int, s: String?, throwable: Throwable?) {
                    if (seq == searchSeq) this@SearchAddressByMapActivity.onFailure(i, s, throwable)
                }
            })
        } catch (e: Exception) {
            LogUtils.d("ex", e)
        }

    }


    // Page 1 replaces searchResults while later pages append to it; a missing response or missing
    // data changes nothing.
    fun handleSearchResult(i: Int, baseObject: BaseObject?) {
        if (baseObject == null) {
            return
        }
        val result = baseObject as SearchResultObject
        if (result.data == null) {
            return
        }
        val results: List<SearchResultData>? = result.data
        if (pageIndex == 1) {
            ptrLayout.refreshComplete()
            searchResults?.clear()
            if (results != null && !results.isEmpty()) {
                searchResults?.addAll(results)
                ptrLayout.setLoadMoreEnable(true)
                // A short page means no more: with pageSize 20, a page of 20 keeps load-more open,
                // a page of 13 closes it.
                if (results.size < pageSize) {
                    ptrLayout.loadMoreComplete(false)
                } else {
                    ptrLayout.loadMoreComplete(true)
                }
            } else {
                // An empty first page turns load-more off entirely.
                searchAdapter.setInitEmpty(false)
                ptrLayout.loadMoreComplete(false)
                ptrLayout.setLoadMoreEnable(false)
            }
            searchAdapter.notifyDataSetChanged()

        } else {
            if (results != null && !results.isEmpty()) {
                // Appending to the list the adapter was built over lets notifyDataSetChanged show
                // the new rows below the old ones.
                searchResults!!.addAll(results)
                searchAdapter.notifyDataSetChanged()
                if (results.size < pageSize) {
                    ptrLayout.loadMoreComplete(false)
                } else {
                    ptrLayout.loadMoreComplete(true)
                }
            } else {
                // An empty later page undoes the load-more increment, so page 4 coming back empty
                // returns pageIndex to 3.
                pageIndex--
                ptrLayout.loadMoreComplete(false)
            }
        }
    }
    // Every place picked here, or through the map picker, leaves through this method with result
    // code 400 and the PoiBean under "Bean".
    fun returnPoi(bean: PoiBean){
        val intent = Intent()
        intent.putExtra("Bean", bean)
        setResult(400, intent)
        finish()
    }

    override protected fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // The city chooser returns coordinates under "lat" and the name under "name".
        if (resultCode == 400 && requestCode == 200) {
            val nowLatlng: LatLng? = data?.getParcelableExtra<LatLng>("lat")
            val nowCity = data?.getStringExtra("name")
            // The label is updated even when no coordinates came back, in which case nothing else
            // changes.
            nowCityTv.setText(nowCity)
            if (nowLatlng != null) {
                // The chosen name fills both string fields of the new location, and the next
                // nearby search is built from it.
                localLocationBean = LocalLocationBean(nowLatlng, nowCity ?: "", nowCity ?: "")
                city = nowCity
                nearbyList.clear()
                adapter.setInitEmpty(true)
                adapter.notifyDataSetChanged()
                // Clearing the box fires the TextWatcher's empty branch, which brings the nearby
                // list back into view before the new search fills it.
                searchEt.setText("")
                searchPoiInCity()
            }
        } else if (resultCode == 400
            && requestCode == 300

        ) {
            // The map picker's PoiBean is passed on unchanged through returnPoi.
            data?.let {
                val returnData: PoiBean? =
                    data.getParcelableExtra<PoiBean>("Bean")
                returnData?.let {
                    returnPoi(it)
                }
            }
        } else if (resultCode == 400
            && requestCode == 400
        ) {
            // A saved address is an AddressBean, not a PoiBean, so it goes back with result code
            // 500 to tell the two apart.
            if(data!=null){
                var bean=data.getParcelableExtra<AddressBean>("Bean")
                if(bean!=null){
                    val intent = Intent()
                    intent.putExtra("Bean", bean)
                    setResult(500, intent)
                    finish()
                }
            }
        }
    }

}
