/*
 * Runs a shop search screen that keeps a local search history and shows paged results through
 * BaseList2Activity. The history is stored through AppUtils2 as a JSON array of {"name": ...}
 * objects, mirrored into searchTags and drawn as tags in tagFlowLayout. Each tag's selected flag
 * doubles as delete mode, which shows its close icon and makes a click delete the tag instead of
 * searching for it. search() reads the field, saves the keyword, swaps the history panel for the
 * results panel and calls ptrRequestListener(true); requestPage adds keyword and order to each
 * page request, and bindItem fills each row. setupTagFlow must run before loadSearchHistory,
 * because the history methods dereference tagAdapter with !!.
 */
package com.qualanex.runfish.shop

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseList2Activity
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.bean.SearchResultBean
import com.qualanex.runfish.bean.SearchTagBean
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.widget.dialog.CustomTipsDialog
import com.qualanex.runfish.widget.dialog.SimpleCallback
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.library.flowlayout.FlowLayout
import com.solrebex.toolslibrary.library.flowlayout.TagAdapter
import com.solrebex.toolslibrary.library.flowlayout.TagFlowLayout
import com.solrebex.toolslibrary.library.flowlayout.TagView
import com.solrebex.toolslibrary.utils.MathUtils
import com.solrebex.toolslibrary.utils.ToolbarUtils
import com.solrebex.toolslibrary.utils.extensions.loadRoundImage
import com.solrebex.toolslibrary.utils.showToast
import com.solrebex.toolslibrary.widget.ClearEditText
import kotlinx.android.synthetic.main.search_new_activity.*
import org.json.JSONArray
import org.json.JSONObject

class SearchNewActivity : BaseList2Activity<SearchResultBean>() {
    /**
     * Toggled on each price click and starting false, so the first click gives "priceA" with the
     * up icon and the next gives "priceD".
     */
    private var priceAscending: Boolean = false
    private var tagAdapter: TagAdapter<SearchTagBean>? = null
    /**
     * Remembers the last style applied, so setStatusBarLight can skip repeat calls.
     */
    private var statusBarLight = false
    /**
     * Set only in search(), so any sort click made before the first search sends an empty keyword.
     */
    private var keyword = ""
    /**
     * Sent as "order" with every page request; the click handlers set it to "comment",
     * "sales_num", "priceA" or "priceD".
     */
    private var order = "comment"
    private val tipsDialog = CustomTipsDialog()
    /**
     * After each popup pick this becomes the other of the two labels, so the popup always offers
     * the type that was not just chosen.
     */
    private var storeType = "店铺"
    /**
     * Backing list handed to the TagAdapter, so any change here needs
     * tagAdapter.notifyDataChanged() before the tags redraw.
     */
    private val searchTags = mutableListOf<SearchTagBean>()

    override fun getLayoutId() = R.layout.search_new_activity

    override fun getItemLayoutId(viewType: Int) = R.layout.search_goods_shop_item

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setStatusBarLight(true)
        ToolbarUtils.setup(searchTopView)
        backIv.setOnClickListener {
            finish()
        }

        searchTv.setOnClickListener {
            search()
        }

        // Enters delete mode: marking every tag selected makes createTagView show its close icon
        // and routes tag clicks to deleteSearchTag.
        deleteTagIv.setOnClickListener {
            if (searchTags.size > 0) {
                for (i in 0 until searchTags.size) {
                    searchTags[i].selected = true
                }
                tagAdapter!!.notifyDataChanged()
            }
            deleteTagIv.visibility = View.GONE
            deleteLl.visibility = View.VISIBLE
        }

        // Leaves delete mode by clearing every flag, which hides the close icons and makes clicks
        // search again.
        tagDoneTv.setOnClickListener {
            if (searchTags.size > 0) {
                for (i in 0 until searchTags.size) {
                    searchTags[i].selected = false
                }
                tagAdapter!!.notifyDataChanged()
            }
            deleteTagIv.visibility = View.VISIBLE
            deleteLl.visibility = View.GONE
        }

        deleteAllTv.setOnClickListener {
            // Only the confirm callback acts; it stores an empty string, which both history
            // readers treat as no history through isNullOrBlank.
            tipsDialog.setTipsContent("提示", "删除全部搜索记录？", "取消", "删除", object : SimpleCallback {
                override fun onSuccess() {
                    AppUtils2.setSearchTags("")
                    searchTags.clear()
                    tagAdapter!!.notifyDataChanged()
                    deleteTagIv.visibility = View.VISIBLE
                    deleteLl.visibility = View.GONE
                }

                override fun onError() {

                }
            })
            tipsDialog.show(supportFragmentManager, tipsDialog::class.java.name)
        }

        // The price icon goes back to neutral, but priceAscending keeps its value, so the next
        // price click carries on the toggle.
        commentTv.setOnClickListener {
            order = "comment"
            commentTv.setTextColor(Color.parseColor("#FFF76C1C"))
            orderSalesTv.setTextColor(Color.parseColor("#FF333333"))
            orderPriceIv.setImageResource(R.drawable.ic_price_none)
            ptrRequestListener(true)
        }

        orderSalesTv.setOnClickListener {
            order = "sales_num"
            commentTv.setTextColor(Color.parseColor("#FF333333"))
            orderSalesTv.setTextColor(Color.parseColor("#FFF76C1C"))
            orderPriceIv.setImageResource(R.drawable.ic_price_none)
            ptrRequestListener(true)
        }

        orderPriceTv.setOnClickListener {

            priceAscending = !priceAscending
            order = if (priceAscending){
                "priceA"
            }else{
                "priceD"
            }
            commentTv.setTextColor(Color.parseColor("#FF333333"))
            orderSalesTv.setTextColor(Color.parseColor("#FF333333"))
            orderPriceIv.setImageResource(if(priceAscending){R.drawable.ic_price_top}else{R.drawable.ic_price_bottom})

            ptrRequestListener(true)
        }

        // Popup offering the other search type; picking it swaps the current and offered type
        goodsStoreTv.setOnClickListener {
            XPopup.Builder(this).hasShadowBg(false).isClickThrough(true).isCenterHorizontal(true)
                .popupWidth(goodsStoreLl.width)
                .atView(goodsStoreLl)
                .asAttachList(arrayOf(storeType), IntArray(0),
                    { _, text ->
                        goodsStoreTv.text = text
                        // Example: picking "店铺" stores "商品", so the next popup offers "商品".
                        storeType = if (text == "商品") "店铺" else "商品"
                        ptrRequestListener(true)
                    }, 0, 0).show()
        }

        adapter.setListener {
            onItemClick { bean: SearchResultBean, i: Int, view: View ->
                if (AppUtils2.requireLogin(this@SearchNewActivity)) {
                    // The detail screen opens only when requireLogin returns true, and it receives
                    // the id as a string.
                    GoodsDetailNewActivity.launch(this@SearchNewActivity,bean.id.toString())
                }
            }
        }

        // Order matters: loadSearchHistory calls tagAdapter!!, which setupTagFlow assigns.
        setupTagFlow()
        loadSearchHistory()
    }

    override fun initData() {

    }

    private fun setStatusBarLight(lightStatusBar: Boolean) {
        // The flag has only two values, so flipping it after this check sets it to lightStatusBar.
        if(statusBarLight == lightStatusBar){
            return
        }

        statusBarLight = !statusBarLight
        com.xuexiang.xui.utils.StatusBarUtils.initStatusBarStyle(this, lightStatusBar)
    }

    private fun search() {
        keyword = searchEt.text.toString()
        // Only an empty field is rejected; a keyword of spaces passes and is saved and searched.
        if (keyword.isEmpty()) {
            showToast("请输入搜索内容")
            return
        }

        // Hides both delete-mode controls. The tag flags are reset to false when saveSearchHistory
        // rebuilds the list.
        deleteTagIv.visibility = View.GONE
        deleteLl.visibility = View.GONE

        saveSearchHistory(keyword)


        searchHistoryLl.visibility = View.GONE
        searchResultLl.visibility = View.VISIBLE

        ptrRequestListener(true)
    }

    /**
     * Appends the keyword only if no stored entry matches it exactly. Example: stored [a],
     * searching "b" stores [a,b], and searching "a" again leaves it unchanged.
     */
    private fun saveSearchHistory(keyword: String) {
        val searchTagsJson = AppUtils2.getSearchTags()
        if (searchTagsJson.isNullOrBlank()) {
            val jsonObject = JSONObject()
            jsonObject.put("name", keyword)

            val jsonArray = JSONArray()
            jsonArray.put(jsonObject)

            AppUtils2.setSearchTags(jsonArray.toString())

            updateTagList(jsonArray)
        } else {
            val jsonArray = JSONArray(searchTagsJson)

            val contains = containsTag(jsonArray, keyword)
            Log.d("ShopSearch", "搜索数据是否存在； $contains")
            if (!contains) {
                val jsonObject = JSONObject()
                jsonObject.put("name", keyword)
                jsonArray.put(jsonObject)

                AppUtils2.setSearchTags(jsonArray.toString())
            }

            // The tag list is rebuilt even when nothing was added, which resets every selected
            // flag to false.
            updateTagList(jsonArray)
        }
    }

    /**
     * Replaces searchTags with the array's names, all unselected, and notifies the adapter once
     * per entry, so an empty array would clear the list without any notification.
     */
    private fun updateTagList(jsonArray: JSONArray) {
        searchTags.clear()
        for (i in 0 until jsonArray.length()) {
            // Every element must be a JSON object with a "name" key, or the cast or the lookup
            // throws.
            val obj = jsonArray.get(i) as JSONObject
            val tag = obj["name"]
            searchTags.add(SearchTagBean(tag.toString(), false))

            tagAdapter!!.notifyDataChanged()
        }
    }

    /**
     * Linear scan with a case-sensitive string compare that stops at the first match.
     */
    private fun containsTag(jsonArray: JSONArray, keyword: String): Boolean {
        var result = false
        for (i in 0 until jsonArray.length()) {
            val obj = jsonArray.get(i) as JSONObject
            val tag = obj["name"]

            if (keyword == tag.toString()) {
                result = true
                break
            }
        }

        return result
    }

    /**
     * Appends to searchTags without clearing it first, so it relies on being called once, while
     * the list is still empty.
     */
    private fun loadSearchHistory() {
        val searchTagsJson = AppUtils2.getSearchTags()
        if (searchTagsJson.isNullOrBlank()) {
            return
        }

        val jsonArray = JSONArray(searchTagsJson)

        for (i in 0 until jsonArray.length()) {
            val obj = jsonArray.get(i) as JSONObject
            val tag = obj["name"]

            Log.d("ShopSearch", "Tag JSONObject获取name $tag")
            searchTags.add(SearchTagBean(tag.toString(), false))

            tagAdapter!!.notifyDataChanged()
        }
    }

    private fun setupTagFlow() {
        // Each call inflates a fresh tag view, and t!! assumes the adapter never passes a null
        // item.
        tagAdapter = object : TagAdapter<SearchTagBean>(searchTags) {

            override fun createTagView(
                parent: FlowLayout?,
                view: TagView?,
                position: Int,
                t: SearchTagBean?
            ): View {

                val tv = layoutInflater
                    .inflate(
                        R.layout.item_search_tag,
                        tagFlowLayout, false
                    ) as LinearLayout

                val nameTv = tv.findViewById<TextView>(R.id.tagTv)
                val closeIv = tv.findViewById<ImageView>(R.id.closeIv)

                if (t!!.selected) {
                    closeIv.visibility = View.VISIBLE
                } else {
                    closeIv.visibility = View.GONE
                }

                nameTv.text = t.name
                return tv
            }
        }

        tagFlowLayout.setAdapter(tagAdapter)
        tagFlowLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // Positions index searchTags directly, so they must line up with the list the
                // adapter was given.
                Log.d("ShopSearch", "Tag setOnTagClickListener $position ${searchTags[position].selected}")

                // In delete mode a click removes the tag, otherwise it searches for it
                if (searchTags[position].selected) {
                    deleteSearchTag(searchTags[position].name)
                } else {
                    // The tag text goes into the field with the cursor at its end, because
                    // search() reads the keyword from the field rather than from the tag.
                    searchEt.setText(searchTags[position].name)
                    searchEt.setSelection(searchTags[position].name.length)
                    this@SearchNewActivity.search()
                }

                return true
            }

        })
    }

    /**
     * Rebuilds the stored array without every entry equal to tagString, so duplicates are removed
     * too, and reloads the tags with selected true so delete mode stays on.
     */
    private fun deleteSearchTag(tagString: String) {
        val jsonArray = JSONArray()

        val searchTagsJson = AppUtils2.getSearchTags()
        // The stored value must parse as a JSON array.
        val allIndate = JSONArray(searchTagsJson)
        for (i in 0 until allIndate.length()) {
            val obj = allIndate.get(i) as JSONObject
            val tag = obj["name"]

            if (tagString != tag.toString()) {
                jsonArray.put(obj)
            }
        }

        Log.d("ShopSearch", "搜索数据是否存在； ${jsonArray.length()}")

        AppUtils2.setSearchTags(jsonArray.toString())
        searchTags.clear()

        for (i in 0 until jsonArray.length()) {
            val obj = jsonArray.get(i) as JSONObject
            val tag = obj["name"]

            searchTags.add(SearchTagBean(tag.toString(), true))

            tagAdapter!!.notifyDataChanged()
        }
    }

    override suspend fun requestPage(map: Map<String, String>, showError: Boolean): ListResult<SearchResultBean> {
        // Copying into a HashMap keeps the page parameters from the base class; keyword and order
        // overwrite any keys of the same name.
        val params = HashMap<String, String?>(map)
        params["keyword"] = keyword
        params["order"] = order

        return netApi.searchGoods(params)
    }

    /**
     * Each lazy view is looked up on its first use within this call, and the lookup is repeated
     * for every bind.
     */
    override fun bindItem(holder: RecyclerViewHolder, item: SearchResultBean, itemPos: Int): Unit = with(holder) {
        val goodsImageView: ImageView by lazy {
            getView<ImageView>(R.id.goodsImageIv)
        }
        val goodsNameView: TextView by lazy {
            getView<TextView>(R.id.goodsNameTv)
        }
        val monthSaleView: TextView by lazy {
            getView<TextView>(R.id.monthSaleTv)
        }
        val limitBuyView: TextView by lazy {
            getView<TextView>(R.id.limitBuyTv)
        }
        val originalPriceView: TextView by lazy {
            getView<TextView>(R.id.originalPriceTv)
        }
        val nowPriceView: TextView by lazy {
            getView<TextView>(R.id.nowPriceTv)
        }
        val btMoneyView: TextView by lazy {
            getView<TextView>(R.id.btMoneyTv)
        }

        goodsImageView.loadRoundImage(item.image,R.drawable.default_image,5)

        goodsNameView.text = item.goods_name
        monthSaleView.text = "月销"+item.sales_num

        // The limit label shows only for a positive limit. Example: 2 gives "限购2份", while 0 hides
        // the label.
        if (item.pt_buy_limit > 0){
            limitBuyView.visibility = View.VISIBLE
            limitBuyView.text = "限购"+item.pt_buy_limit+"份"
        }else{
            limitBuyView.visibility = View.GONE
        }

        originalPriceView.text = "原价：¥"+item.price

        // When bt_money is positive, the price comes from MathUtils.subtract with the amount
        // and 2 as the last argument, and the amount label is shown. Otherwise the raw price
        // appears in both price fields.
        if (item.bt_money.toDouble() > 0){
            nowPriceView.text = MathUtils.subtract(item.price,item.bt_money.toString(),2)

            btMoneyView.visibility = View.VISIBLE
            btMoneyView.text = "已补¥"+item.bt_money
        }else{
            // The original-price line above already shows the same raw price.
            nowPriceView.text = item.price.toString()

            btMoneyView.visibility = View.GONE
        }
    }

}
