/*
 * Builds a shop delivery order from the goods cached for one shop: the user picks a delivery
 * address, tip, time and coupon, and each change sends the order request again for a fresh quote.
 * Choices collect in reqPreOrder and selectedAddressId, and startPublish sends them through
 * createOrder. On success it either shows the quoted price or, once the server returns an order
 * number, opens the pay screen and clears the cached goods. initPrice fills a starting price
 * before any address is chosen, and couponViewModel's list, observed in initData, relabels the
 * coupon row after each quote.
 */
package com.qualanex.runfish.shop

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.ArticleActivity
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.ReqPreOrder
import com.qualanex.runfish.bean.ResCouponListItem
import com.qualanex.runfish.bean.ResPreOrder
import com.qualanex.runfish.publishorder.ui.FeeDetailActivity
import com.qualanex.runfish.publishorder.ui.HelpPaiAddressActivity
import com.qualanex.runfish.publishorder.ui.OrderPayNewActivity
import com.qualanex.runfish.publishorder.ui.SelectCouponDialog
import com.qualanex.runfish.publishorder.vm.PublishOrderViewModel
import com.qualanex.runfish.publishorder.vm.VMCoupon
import com.qualanex.runfish.room.DataBase
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.widget.dialog.TaskTimeDialog
import com.qualanex.runfish.widget.dialog.TaskWarningDialog
import com.qualanex.runfish.widget.dialog.TipInputCostDialog
import com.qualanex.runfish.widget.dialog.InputValidator
import com.qualanex.runfish.widget.dialog.ActionCallback
import com.qualanex.runfish.widget.dialog.ResultListener
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.ClickUtils
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.ToolbarUtils
import com.solrebex.toolslibrary.utils.showToast
import com.xuexiang.xui.utils.StatusBarUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ShopCreateOrderNewActivity : BaseActivity() {

    /**
     * Request state that every dialog callback writes and createOrder sends; type and deliverId
     * are set once in initView, and the rest follows user picks.
     */
    private var reqPreOrder = ReqPreOrder()
    private val couponViewModel by viewModels<VMCoupon>()
    /**
     * Set only by a tap on the coupon row, so the coupon list fetched after each quote refreshes
     * the label without popping the dialog.
     */
    private var pendingCouponDialog = false
    /**
     * Latest quote from startPublish; it stays null until the first successful request, which
     * needs a chosen address.
     */
    private var preOrderResult: ResPreOrder? = null
    /**
     * onNumChanged reads a pick as an index into this list, so a refresh between showing the
     * dialog and picking shifts what an index means.
     */
    val couponList: MutableList<ResCouponListItem> = ArrayList()

    /**
     * Built once in setupGoods and sent as goods_info, so setupGoods has to run before
     * createOrder.
     */
    private lateinit var goodsStr: JSONArray
    private var expanded = false    // 商品列表是否展开中
    private var shopId = ""
    private var shopAddress = ""
    private var shopAddressId = ""
    private var selectedAddressId = ""  // 用户选择的收货地址id
    /**
     * Starts true, so requests carry no starttime until the time dialog reports a picked time.
     */
    private var resetStarttime = true
    private val goodsOrders = ArrayList<GoodsOrders>()

    private val tipDialog by lazy { TipInputCostDialog() }
    private val timeDialog by lazy { TaskTimeDialog(false) }
    private val warningDialog by lazy { TaskWarningDialog() }
    /**
     * A lazy Room query keyed by shopId. Its first read, in setupGoods, must come after initView
     * sets shopId, or it would query with the empty default.
     */
    private val goodsEntities by lazy { DataBase.getInstance(this).goodsDao().getGoodsByShop(shopId) }

    lateinit var selectCouponListener: SelectCateListener

    companion object {
        /**
         * These extras are read back in initView, where shopAddressId is parsed with toInt to
         * become deliverId.
         */
        fun start(context: Context, shopid: String, shopAddress: String, shopAddressId: String) {
            val starter = Intent(context, ShopCreateOrderNewActivity::class.java)
                .putExtra("shopid", shopid)
                .putExtra("shopAddress", shopAddress)
                .putExtra("shopAddressId", shopAddressId)
            context.startActivity(starter)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.shop_create_order_activity_new
    }

    override fun initData() {
        // Runs each time couponViewModel delivers a list, which happens after every successful
        // quote and after a tap on the coupon row.
        couponViewModel.couponLiveData.observeResult { response ->
            response.data?.let { resp ->
                Log.d("OrderTrace", "HelpBaseActivity 可用优惠券 = ${resp.size}")
                couponList.clear()
                couponList.addAll(resp)
                if (couponList.size > 0) {
                    // Marks the coupon already in the request as selected; for example, couponId 7
                    // flags only the item with id 7, while a null or zero id leaves the flags as
                    // delivered.
                    if (reqPreOrder.couponId ?: 0 > 0) {
                        for (i in couponList.indices) {
                            couponList[i].selected = couponList[i].id == reqPreOrder.couponId
                        }
                    }

                    // A new dialog gets the list and the listener on every delivery, but it is
                    // shown only when the coupon row asked for it.
                    val dialog = SelectCouponDialog()
                    dialog.setData(couponList as ArrayList<ResCouponListItem>, selectCouponListener)
                    if (pendingCouponDialog) {
                        dialog.show(supportFragmentManager, "")
                        pendingCouponDialog = false
                    }
                    // With no coupon on the last quote, the row invites the user to choose one;
                    // otherwise it shows the cut of the coupon whose id matches. The !! holds
                    // because a non-empty coupon_id means preOrderResult is non-null.
                    if (preOrderResult?.coupon_id.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tvCoupon).text = "有跑腿优惠券"
                        findViewById<TextView>(R.id.tvCoupon).setTextColor(Color.parseColor("#FFFF7700"))
                    } else {
                        for (item in couponList) {
                            if (item.id.toString() == preOrderResult!!.coupon_id) {
                                findViewById<TextView>(R.id.tvCoupon).text = "已优惠" + item.cut_money + "元"
                                findViewById<TextView>(R.id.tvCoupon).setTextColor(Color.parseColor("#FFFF7700"))
                            }
                        }
                    }
                } else {
                    findViewById<TextView>(R.id.tvCoupon).text = "暂无优惠券"
                    findViewById<TextView>(R.id.tvCoupon).setTextColor(Color.parseColor("#FF666666"))
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        Log.e("Pty_Activity", "activity enter ==> " + javaClass.name)
        StatusBarUtils.initStatusBarStyle(this, true)
        val statusbarHeight = ToolbarUtils.getStatusBarHeight()
        AppUtils2.setViewSize(findViewById<LinearLayout>(R.id.topTempLl), ViewGroup.LayoutParams.MATCH_PARENT, statusbarHeight)
        findViewById<LinearLayout>(R.id.topTempLl).setBackgroundColor(Color.parseColor("#00FFFFFF"))

        // Missing extras fall back to empty strings.
        shopId = intent.getStringExtra("shopid") ?: ""
        shopAddress = intent.getStringExtra("shopAddress") ?: ""
        shopAddressId = intent.getStringExtra("shopAddressId") ?: ""
        // The pickup side is the shop's address id and type is fixed at 3; neither changes after
        // this point.
        reqPreOrder.deliverId = shopAddressId.toInt()
        reqPreOrder.type = 3

        setTitleRight("帮我买", "使用须知") {
            startActivity(Intent(this@ShopCreateOrderNewActivity, ArticleActivity::class.java).apply { putExtra("ArticleName", "store_user_information") })
        }

        titleBar?.setBackgroundColor(Color.parseColor("#00FFFFFF"))
        backIcon?.setBackgroundResource(R.drawable.back_arrow_white_icon)
        titleTextView?.setTextColor(Color.parseColor("#FFFFFFFF"))
        rightTextView?.setTextColor(Color.parseColor("#FFFFFFFF"))

        ToolbarUtils.fitStatusBar(titleBar)

        // setupGoods reads the cached goods for shopId, so it must follow the extras above.
        // startPublish returns at once here because no delivery address has been chosen yet.
        setupGoods()
        startPublish()

        // Toggles goodsNameTv between one line and every line, and swaps the label and arrow to
        // match.
        findViewById<LinearLayout>(R.id.expandLl).setOnClickListener {
            expanded = !expanded
            if (expanded) {
                findViewById<TextView>(R.id.expandTv).text = "收起全部"
                findViewById<ImageView>(R.id.expandIv).setImageResource(R.drawable.ic_arrow_goods_up)
                findViewById<TextView>(R.id.goodsNameTv).maxLines = Int.MAX_VALUE
            } else {
                findViewById<TextView>(R.id.expandTv).text = "查看全部"
                findViewById<ImageView>(R.id.expandIv).setImageResource(R.drawable.ic_arrow_goods_down)
                findViewById<TextView>(R.id.goodsNameTv).maxLines = 1
            }
        }

        // Receives picks from SelectCouponDialog: a negative count clears the coupon, and any
        // other value is an index into couponList. Either way the order is quoted again.
        selectCouponListener = object : SelectCateListener {
            override fun onNumChanged(ncount: Int) {
                if (ncount <= -1) {      // 不使用优惠券
                    reqPreOrder.couponId = null
                    preOrderResult?.coupon_id = ""
                    if(couponList.size>0){
                        findViewById<TextView>(R.id.tvCoupon).text = "有跑腿优惠券"
                    }else{
                        findViewById<TextView>(R.id.tvCoupon).text = "暂无优惠券"
                    }
                } else {    // 使用优惠券
                    preOrderResult?.coupon_id = couponList[ncount].id.toString()
                    preOrderResult?.coupon_money = couponList[ncount].cut_money
                    reqPreOrder.couponId = couponList[ncount].id
                    findViewById<TextView>(R.id.tvCoupon).text = "已优惠" + couponList[ncount].cut_money + "元"
                    findViewById<TextView>(R.id.tvCoupon).setTextColor(Color.parseColor("#FFFF7700"))
                    Log.d("OrderTrace", "店铺下单选择优惠券：" + reqPreOrder.couponId)
                }
                startPublish()
            }
        }

        // Fetches the starting price, which needs no address; a later quote from startPublish
        // hides that area.
        initPrice()
    }

    fun setupGoods() {
        // Each cached goods row adds a display line and a goods_id/num object. For example, two
        // rows with numbers 2 and 1 give a two-line name list and a two-element goods_info array.
        val goodsArr = JSONArray()
        val goodsNames = StringBuffer()
        goodsEntities.forEach {
            goodsNames.append("·").append(it.goods_name).append(" x").append(it.number).append("\n")
            goodsArr.put(JSONObject()
                .put("goods_id", it.id)
                .put("num", it.number))
            goodsOrders.add(GoodsOrders(it.id, it.number))
        }
        findViewById<TextView>(R.id.goodsNameTv).text = goodsNames.toString()
        // Held to one line until the expand toggle lifts maxLines.
        findViewById<TextView>(R.id.goodsNameTv).setLines(1)
        goodsStr = goodsArr

        findViewById<TextView>(R.id.tvContactStart).text = shopAddress

        // 小费
        tipDialog.setup("小费", "请输入小费金额（元）", object : InputValidator {
            // No input is rejected here; reset below decides what to keep.
            override fun validate(input: String): InputValidator.ValidationResult? = null

            override fun reset() {
                // "0" removes the tip. Text that does not parse, such as "abc", returns and leaves
                // the tip and the quote unchanged. "12.5" sets service_fee to 12.5 and asks for a
                // new quote.
                if (tipDialog.inputText == "0") {
                    findViewById<TextView>(R.id.tvTip).text = ""
                    reqPreOrder.service_fee = 0.0
                    startPublish()
                } else {
                    val fee = tipDialog.inputText.toDoubleOrNull() ?: return
                    findViewById<TextView>(R.id.tvTip).text = tipDialog.inputText
                    reqPreOrder.service_fee = fee
                    startPublish()
                }
            }
        })

        // 帮助时长
        timeDialog.setup(3, object : ResultListener {
            override fun onResult(key: Int, time: String, immediately: Boolean) {
                findViewById<TextView>(R.id.tvHelpTime).text = time
                // When immediately is true, startPublish nulls starttime before each request. The
                // key is therefore sent only for a picked time.
                resetStarttime = immediately
                reqPreOrder.starttime = key
                startPublish()
            }
        })

        // 警告
        warningDialog.setup("发货和收货距离过近", "请确认发货和收货地址是否填写正确", null, "我知道了", object : ActionCallback {
            // Accepting the distance warning closes the order screen.
            override fun onAccept() {
                finish()
            }

            override fun onReject() {}
        })

        findViewById<LinearLayout>(R.id.llAddressEnd)?.setOnClickListener {
            // Request code 2 returns in onActivityResult, which stores the picked address and
            // triggers the first quote.
            startActivityForResult(Intent(this@ShopCreateOrderNewActivity, HelpPaiAddressActivity::class.java).putExtra("Type", 6), 2)
        }

        // 添加小费
        findViewById<LinearLayoutCompat>(R.id.llTip).setOnClickListener {
            tipDialog.show(this@ShopCreateOrderNewActivity.supportFragmentManager, tipDialog.javaClass.name)
        }

        // 选择跑腿时长
        findViewById<LinearLayoutCompat>(R.id.llHelpTime).setOnClickListener {
            timeDialog.show(this@ShopCreateOrderNewActivity.supportFragmentManager, timeDialog.javaClass.name)
        }

        // 优惠券
        findViewById<LinearLayoutCompat>(R.id.llCoupon).setOnClickListener {
            // Coupons are loaded against the current quote's money, which is null if no quote has
            // succeeded yet. The observer in initData shows the dialog because pendingCouponDialog
            // is now set.
            if (selectedAddressId.isNotEmpty()) {
                pendingCouponDialog = true
                couponViewModel.loadCoupons(preOrderResult?.money, "0", "1")
            } else {
                showToast("请完善收货地址")
            }
        }

        // 费用明细
        findViewById<TextView>(R.id.tvFeeDetail).setOnClickListener {
            if (selectedAddressId.isEmpty()) {
                showToast("请完善收货地址")
                return@setOnClickListener
            }
            // Passes the last quote as Bean; it is null if no quote has succeeded.
            startActivity(Intent(this, FeeDetailActivity::class.java).apply {
                putExtra("Type", 3)
                putExtra("Bean", preOrderResult)
                putExtra("Source", FeeDetailActivity.getSourceShowInfo())
            })
        }

        // 下订单
        ClickUtils.setOnClickListener(object : ClickUtils.OnClickListener<View> {
            override fun onClick(view: View) {
                // Goes on only when requireLogin returns true, then sends secondOrderType, which
                // gets a loading dialog rather than a silent request.
                if (AppUtils2.requireLogin(this@ShopCreateOrderNewActivity)) {
                    if (selectedAddressId.isEmpty()) {
                        showToast("请选择收货地址")
                        return
                    }
                    startPublish(PublishOrderViewModel.secondOrderType)
                }
            }
        }, findViewById<TextView>(R.id.tvOrder))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 2 is the address pick. Storing its id unblocks startPublish, which sends a quote at
        // once.
        if (requestCode == 2) {
            data?.getParcelableExtra<AddressBean>("Bean")?.let {

                findViewById<TextView>(R.id.tvAddressEnd)?.text = "${it.place}${it.floor}"
                findViewById<TextView>(R.id.tvContactEnd)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvContactEnd)?.text = "${it.name} ${it.phone}"
                selectedAddressId = it.id.toString()
                startPublish()
            }
        } else if (requestCode == 3) {    // 选择优惠券
            // Result 3 carries the chosen coupon and result 4 means no coupon; both ask for a new
            // quote.
            if (resultCode == 3) {
                data?.getParcelableExtra<ResCouponListItem>("Bean")?.let {
                    reqPreOrder.couponId = it.id
                    startPublish()
                }
            } else if (resultCode == 4) {
                LogUtils.d("------------------不用券")
                reqPreOrder.couponId = null
                startPublish()
            }
        }
    }

    // 下单
    fun startPublish(orderType: String = PublishOrderViewModel.defaultOrderType) {
        // Without a delivery address no request is built, so every call made before an address is
        // picked does nothing.
        if (selectedAddressId.isEmpty()) {
            return
        }
        reqPreOrder.order = orderType
        if (resetStarttime) {
            reqPreOrder.starttime = null
        }
        // A tip or time change sends defaultOrderType and gets LOADING_NO, while the order button
        // sends secondOrderType and gets LOADING_DIALOG.
        val loadingType = if (orderType == PublishOrderViewModel.defaultOrderType) ViewLoadingStatus.LOADING_NO else ViewLoadingStatus.LOADING_DIALOG
        val errorType = ViewErrorStatus.ERROR_TOAST

        // Each request gets its own LiveData; an observer with an empty block is attached so that
        // the provider states posted below have an observer.
        val liveData = MutableLiveData<BasicResultProvider<*>>()
        val requestBlock: (suspend CoroutineScope.() -> NetResult<ResPreOrder>)? = null
        if (!liveData.hasActiveObservers()) {
            liveData.observeResult { }
        }
        val requestLaunch = RequestLaunch<NetResult<ResPreOrder>>()
        requestLaunch.loadingStatus { loadingType }
        requestLaunch.errorStatus { errorType }
        requestLaunch.requestApi { createOrder() }
        // The success block uses code and data unqualified, because it is invoked with the
        // response, so they come from that NetResult.
        requestLaunch.onSuccess {
            // A code of -1 shows the distance warning, whose accept closes the screen.
            if (code == -1) { // warning
                warningDialog.show(supportFragmentManager, "javaClass")
            } else {
                data?.let { data ->
                    preOrderResult = data
                    couponViewModel.loadCoupons(preOrderResult?.money, "0", "1")
                    // A non-empty order number means the order exists: the pay screen opens with
                    // the number and money, the shop's cached goods are deleted and this screen
                    // finishes. Otherwise the response is a quote, and only the price area
                    // updates.
                    if (!data.no.isNullOrEmpty()) {
                        startActivity(Intent(this@ShopCreateOrderNewActivity, OrderPayNewActivity::class.java).apply {
                            putExtra("OrderNo", data.no)
                            putExtra("OrderMoney", data.money)
                        })
                        DataBase.getInstance(this@ShopCreateOrderNewActivity).goodsDao().deleteGoodsByShop(shopId)
                        finish()
                    } else {
                        findViewById<TextView>(R.id.tvAmount).text = data.money
                        if (selectedAddressId.isNotEmpty()) {
                            // The quoted price area replaces the starting-price area filled by
                            // initPrice.
                            findViewById<LinearLayout>(R.id.initPriceLl).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.realPriceLl).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tvCoupon).text = ""
                        }
                        findViewById<TextView>(R.id.discountPriceTv).text = "已优惠${data.coupon_money}元"
                    }
                }
            }
        }

        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // Reflection builds an empty NetResult through its declared no-arg constructor, with
        // access checks lifted, to serve as the provider that carries loading and error status.
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val provider = constructor.newInstance() as BasicResultProvider<*>
        // loadingStatus comes from the callback set above, so a loading state is posted only when
        // placing an order.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        // An exception thrown in this block, including the two ServerExceptions below, goes to
        // LaunchExceptionHandler, which puts the error on this provider and posts it to liveData.
        lifecycleScope.launch(LaunchExceptionHandler(requestLaunch, errorStatus, provider, liveData)) {
            val result = if (requestLaunch.requestCallBack == null) {
                requestBlock?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            // No result gives a ServerException with code 100800. A result code missing from the
            // configured success codes, such as 500 if it is absent, becomes a ServerException
            // with the server's code and message.
            if (result == null) {
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            // On success the provider is marked SUCCESS and the result itself is posted; then
            // onSuccess runs, followed by onComplete.
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }

    /**
     * Serialises the request state into a JSON body, and receivingId parses selectedAddressId as
     * an Int. org.json removes a key whose value is null, so an unset starttime or couponId is
     * left out of the body.
     */
    private suspend fun createOrder(): NetResult<ResPreOrder> {
        val rejson = JSONObject()
            .put("type", reqPreOrder.type)
            .put("deliverId", reqPreOrder.deliverId)
            .put("receivingId", selectedAddressId.toInt())
            .put("goodsType", reqPreOrder.goodsType)
            .put("service_fee", reqPreOrder.service_fee)
            .put("good_price", "")
            .put("spend_time", reqPreOrder.spend_time)
            .put("starttime", reqPreOrder.starttime)
            .put("couponId", reqPreOrder.couponId)
            .put("remark", findViewById<EditText>(R.id.etRemark).text.toString())
            .put("order", reqPreOrder.order)
            .put("activity_id", "")
            .put("store_id", shopId)
            .put("goods_info", goodsStr)
        val requestBody = rejson.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        return netApi.createOrderRaw(requestBody)
    }

    /**
     * Fetches the starting price with the same launch steps as startPublish, but with no loading
     * UI, the ERROR_TOAST default and InitPriceExceptionHandler.
     */
    private fun initPrice() {
        val liveData = MutableLiveData<BasicResultProvider<*>>()
        val requestBlock: (suspend CoroutineScope.() -> NetResult<Any?>)? = null
        if (!liveData.hasActiveObservers()) {
            liveData.observeResult { }
        }
        val requestLaunch = RequestLaunch<NetResult<Any?>>()
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
        requestLaunch.requestApi { netApi.getInitialMoney() }
        requestLaunch.onSuccess {
            // The payload is shown through toString, so a null data shows the text "null".
            findViewById<TextView>(R.id.initPriceTv).text = data.toString()
        }

        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val provider = constructor.newInstance() as BasicResultProvider<*>
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        // An exception here reaches InitPriceExceptionHandler, which posts the error to this
        // liveData.
        lifecycleScope.launch(InitPriceExceptionHandler(requestLaunch, errorStatus, provider, liveData)) {
            val result = if (requestLaunch.requestCallBack == null) {
                requestBlock?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            if (result == null) {
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }
}
