/*
 * Lets a user turn the goods cached for one shop into a delivery order. The goods come from the
 * local database, and the user picks a receiving address, tip, start time and coupon; each change
 * re-sends the order as a quote. submitOrder is the single path to the server: it posts a JSON
 * body built from orderRequest plus the address, shop and goods fields. Its success handler either
 * refreshes the shown price or, once the server returns an order number, opens the payment screen,
 * deletes the shop's cached goods and closes. The dialogs and onActivityResult update the screen's
 * mutable fields before each call.
 */
package com.qualanex.runfish.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.qualanex.runfish.R
import com.qualanex.runfish.address.ui.AddressCompleteActivity
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.ArticleActivity
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.ReqPreOrder
import com.qualanex.runfish.bean.ResCouponListItem
import com.qualanex.runfish.bean.ResPreOrder
import com.qualanex.runfish.bean.shop.GoodsEntity
import com.qualanex.runfish.publishorder.ui.CouponActivity
import com.qualanex.runfish.publishorder.ui.FeeDetailActivity
import com.qualanex.runfish.publishorder.ui.OrderPayNewActivity
import com.qualanex.runfish.publishorder.vm.PublishOrderViewModel
import com.qualanex.runfish.room.DataBase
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
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import com.solrebex.toolslibrary.utils.showToast
import kotlinx.android.synthetic.main.shop_create_order_activity.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class ShopCreateOrderActivity : BaseActivity() {

    /**
     * Taken from the launch extras in initView; shopId keys both the goods query and the goods
     * deletion after a real order.
     */
    private var shopId: String = ""
    private var shopAddress: String = ""
    /**
     * Parsed with toInt into orderRequest.deliverId, so it must hold a decimal integer.
     */
    private var shopAddressId: String = ""

    /**
     * Stays empty until an address returns from AddressCompleteActivity. While it is empty,
     * submitOrder sends nothing, and the coupon, fee-detail and order actions only show a toast.
     */
    private var addressId: String = ""      //收货地址id
    /**
     * The tip, start time, coupon and order type stored here are read back when submitOrder builds
     * its JSON body.
     */
    private var orderRequest: ReqPreOrder = ReqPreOrder() //下单信息
    /**
     * Latest quote; its money goes to CouponActivity and the whole object to FeeDetailActivity.
     */
    private var preOrder: ResPreOrder? = null //预下单

    /**
     * When true, submitOrder clears orderRequest.starttime before each request, so a time chosen
     * earlier is not sent.
     */
    private var startNow: Boolean = true             //true 是立即开始 false为自定义时间
    private var expanded = false
    private val goodsItems: MutableList<GoodsOrders> = mutableListOf()
    /**
     * Assigned in setupViews, which initView runs before any submitOrder call, so the request body
     * can read it.
     */
    private lateinit var goodsArray: JSONArray

    /**
     * Lazy, so the query runs on first use in setupViews, after initView has set shopId; read
     * earlier, it would query with an empty id and keep that result.
     */
    private val goodsList: List<GoodsEntity> by lazy {
        DataBase.getInstance(this).goodsDao()
                .getGoodsByShop(shopId)
    }

    private val tipDialog: TipInputCostDialog by lazy {
        TipInputCostDialog()
    }

    private val timeDialog: TaskTimeDialog by lazy {
        TaskTimeDialog(false)
    }

    private val warningDialog: TaskWarningDialog by lazy {
        TaskWarningDialog()
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        shopId = intent.getStringExtra("shopid") ?: ""
        shopAddress = intent.getStringExtra("shopAddress") ?: ""
        shopAddressId = intent.getStringExtra("shopAddressId") ?: ""
        // The shop address id becomes deliverId, the sending end, while the receiving end comes
        // later from addressId.
        orderRequest.deliverId = shopAddressId.toInt()
        orderRequest.type = 3
        setTitleBar("帮我买", "使用须知") {
            val intent = Intent(this, ArticleActivity::class.java)
            intent.putExtra("ArticleName", "store_user_information")
            startActivity(intent)
        }
        setupViews()
        submitOrder(PublishOrderViewModel.defaultOrderType)
        // Toggles the goods summary between one line and all lines, swapping the arrow image to
        // match.
        expandIv.setOnClickListener {
            expanded = !expanded
            goodsNameTv.apply { ->
                if (expanded) {
                    expandIv.setImageResource(R.drawable.expand_open)
                    maxLines = Integer.MAX_VALUE
                } else {
                    expandIv.setImageResource(R.drawable.expand_close)
                    maxLines = 1
                }
            }
        }

    }


    /**
     * Fills the goods summary and the request goods array from goodsList, then wires the dialogs
     * and click listeners. Every dialog result ends in a default-type submitOrder quote.
     */
    fun setupViews() {
        //设置信息
        val jsonArr = JSONArray()
        val stringBuffer = StringBuffer()
        goodsList.forEach {
            // Each goods row adds a line such as "·name x2" to the summary and {goods_id, num} to
            // the JSON array sent as goods_info.
            stringBuffer.append("·").append(it.goods_name).append(" x").append(it.number).append("\n")
            val json = JSONObject()
            json.put("goods_id", it.id).put("num", it.number)
            jsonArr.put(json)
            goodsItems.add(GoodsOrders(it.id, it.number))
        }
        goodsNameTv.apply {
            text = stringBuffer.toString()
            // Starts collapsed to one line, matching expanded = false.
            setLines(1)
        }

        goodsArray = jsonArr
        tvContactStart.text = shopAddress

        tipDialog.setup("小费", "请输入小费金额（元）", object : InputValidator {
            override fun reset() {
                // An input of exactly "0" clears the tip. Any other text must parse as a Double,
                // otherwise the callback returns and the fee and label keep their old values; for
                // example, "5.5" sets service_fee to 5.5 and shows 5.5.
                if (tipDialog.getInputText() == "0") {
                    tvTip.text = ""
                    orderRequest.service_fee = 0.0
                    submitOrder()
                } else {
                    val fee = tipDialog.getInputText().toDoubleOrNull() ?: return
                    tvTip.text = tipDialog.getInputText()
                    orderRequest.service_fee = fee
                    submitOrder()
                }
            }

            // No check is made here; reset itself ignores text that does not parse.
            override fun validate(input: String): InputValidator.ValidationResult? {
                return null
            }
        })
        timeDialog.setup(3, object : ResultListener {
            // startTime is stored even when immediately is true, but submitOrder then replaces it
            // with null.
            override fun onResult(startTime: Int, time: String, immediately: Boolean) {
                tvHelpTime.text = time
                startNow = immediately
                orderRequest.starttime = startTime
                submitOrder()

            }
        })

        // Shown by submitOrder when the server answers with code -1; accepting it closes the
        // screen.
        warningDialog.setup("发货和收货距离过近", "请确认发货和收货地址是否填写正确", null, "我知道了", object : ActionCallback {
            override fun onAccept() {
                finish()
            }

            override fun onReject() {
            }

        })

        llAddressEnd?.setOnClickListener {
            //选择收货地址
            val intent = Intent(this, AddressCompleteActivity::class.java)
            intent.putExtra("Type", 4)
            // Request code 2 is handled in onActivityResult, which reads an AddressBean from the
            // "Bean" extra.
            startActivityForResult(intent, 2)
        }

        llTip.setOnClickListener {
            //小费
            tipDialog.show(this.supportFragmentManager, tipDialog.javaClass.name)
        }
        llHelpTime.setOnClickListener {
            timeDialog.show(this.supportFragmentManager, timeDialog.javaClass.name)
        }

        llCoupon.setOnClickListener {
            // The coupon list receives the current quote's money, which is null while no quote has
            // returned; its result comes back under request code 3.
            if (addressId.length > 0) {
                val intent = Intent(this, CouponActivity::class.java)
                intent.putExtra("Type", 3)
                intent.putExtra("Balance", preOrder?.money)
                startActivityForResult(intent, 3)
            } else {
                showToast("请完善收货地址")
            }
        }

        tvFeeDetail.setOnClickListener {
            if (addressId.isEmpty()) {
                showToast("请完善收货地址")
                return@setOnClickListener
            }
            val intent = Intent(this, FeeDetailActivity::class.java)
            intent.putExtra("Type", 3)
            intent.putExtra("Bean", preOrder)
            intent.putExtra("Source", FeeDetailActivity.getSourceShowInfo())
            startActivity(intent)
        }

        // The login check comes first, then the address check, and only then is the second order
        // type sent; its success may return an order number and lead to payment.
        ClickUtils.setOnClickListener(object : ClickUtils.OnClickListener<View> {
            override fun onClick(view: View) {
                if (AppUtils2.requireLogin(this@ShopCreateOrderActivity)) {
                    if (addressId.isEmpty()) {
                        showToast("请选择收货地址")
                        return
                    }
                    submitOrder(PublishOrderViewModel.secondOrderType)
                }
            }
        }, tvOrder)

    }

    /**
     * Request code 2 is the address picker. Request code 3 is the coupon list, where result code 3
     * selects the returned coupon and result code 4 clears it. Any other code, or a missing bean,
     * leaves the order unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2) {
            //收货地址
            val bean = data?.getParcelableExtra<AddressBean>("Bean")
            if (bean != null) {
                // Shows place and floor joined with no separator, and name and phone joined by a
                // space.
                tvAddressEnd?.text = bean.place + bean.floor
                tvContactEnd?.visibility = View.VISIBLE
                tvContactEnd?.text = bean.name + " " + bean.phone
                // addressId is set before submitOrder, so submitOrder's early return no longer
                // applies.
                addressId = bean.id.toString()
                submitOrder()
            }
        } else if (requestCode == 3) {
            //优惠券
            if (resultCode == 3) {
                val bean = data?.getParcelableExtra<ResCouponListItem>("Bean")
                if (bean != null) {
                    orderRequest.couponId = bean.id
                    submitOrder()
                }
            } else if (resultCode == 4) {
                LogUtils.d("------------------不用券")
                // With couponId null, the couponId key is left out of the next request body.
                orderRequest.couponId = null
                submitOrder()
            }

        }
    }


    /**
     * 下单或预下单
     */
    fun submitOrder(orderType: String = PublishOrderViewModel.defaultOrderType) {
        // Without a receiving address, no request is sent, whether for a quote or an order.
        if (addressId.isEmpty()) return
        orderRequest.order = orderType
        if (startNow) {
            orderRequest.starttime = null
        }
        // Quotes run silently, since they fire after every field change; any other type shows a
        // loading dialog. The callbacks read back below return these same values, so for
        // defaultOrderType no loading state is posted.
        val loadingType = if (orderType == PublishOrderViewModel.defaultOrderType) {
            ViewLoadingStatus.LOADING_NO
        } else {
            ViewLoadingStatus.LOADING_DIALOG
        }
        val errorType = ViewErrorStatus.ERROR_TOAST
        // Each call gets its own LiveData, which starts with no observers, so the check passes and
        // observeLiveData registers this one.
        val liveData = MutableLiveData<BasicResultProvider<*>>()
        if (!liveData.hasActiveObservers()) {
            observeLiveData(liveData)
        }
        val requestLaunch = RequestLaunch<NetResult<ResPreOrder>>().apply {
            loadingStatus {
                loadingType
            }
            errorStatus { errorType }
            onSuccess {
                // Code -1 opens the distance warning and leaves preOrder and the price labels
                // untouched.
                if (code == -1) {
                    // 提示用户
                    warningDialog.show(supportFragmentManager, warningDialog::javaClass.name)
                } else {
                    val result = data
                    if (result != null) {
                        preOrder = result
                        // A non-empty order number means the order was created: the payment screen
                        // gets the number and money, the shop's cached goods are deleted, and this
                        // screen closes. Without a number the result is a quote and only refreshes
                        // the amount and discount labels.
                        if (result.no != null && result.no!!.isNotEmpty()) {
                            val intent = Intent(this@ShopCreateOrderActivity, OrderPayNewActivity::class.java)
                            intent.putExtra("OrderNo", result.no)
                            intent.putExtra("OrderMoney", result.money)
                            startActivity(intent)

                            DataBase.getInstance(this@ShopCreateOrderActivity)
                                    .goodsDao().deleteGoods(shopId)
                            finish()
                        } else {
                            tvAmount.text = result.money
                            if (addressId.length > 0) {
                                tvCoupon.text = "已优惠" + result.coupon_money + "元"
                            } else {
                                tvCoupon.text = ""
                            }
                        }
                    }
                }

            }
            requestApi {
                // JSONObject.put removes a key given null, so a null starttime or couponId drops
                // that key from the body. receivingId needs addressId to be a decimal integer.
                val json = JSONObject()
                json.put("type", orderRequest.type)
                    .put("deliverId", orderRequest.deliverId)
                    .put("receivingId", addressId.toInt())
                    .put("goodsType", orderRequest.goodsType)
                    .put("service_fee", orderRequest.service_fee)
                    .put("good_price", "")
                    .put("spend_time", orderRequest.spend_time)
                    .put("starttime", orderRequest.starttime)
                    .put("couponId", orderRequest.couponId)
                    .put("remark", etRemark.text.toString())
                    .put("order", orderRequest.order)
                    .put("activity_id", "")
                    .put("store_id", shopId)
                    .put("goods_info", goodsArray)
                val body = json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
                netApi.createOrderRaw(body)
            }

        }
        // Reads back the statuses configured above, falling back to the toast, dialog and
        // loading-text defaults when a callback is missing.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // 反射创建结果对象，用于承载加载与错误状态
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        // The no-arg constructor is made accessible so a NetResult can be built without data. Cast
        // to BasicResultProvider, it only carries the msgBean status for loading and errors.
        val provider = constructor.newInstance() as BasicResultProvider<*>
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        // Runs in lifecycleScope, so an unfinished request is cancelled when the activity is
        // destroyed. Any thrown exception, including both ServerExceptions below, reaches this
        // handler. The handler converts it to an error bean with the configured error status,
        // calls onError and posts the provider; onComplete is not called on that path.
        lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, bean)
            liveData.value = provider
        }) {
            // A missing request callback becomes ServerException 100800. A returned code absent
            // from the configured success codes becomes a ServerException carrying the server's
            // code and message.
            val result = requestLaunch.requestCallBack?.invoke(this)
                ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            // On success, the status is set, the real result is posted to the LiveData, then
            // onSuccess and onComplete run; onSuccess may finish the activity.
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }


    companion object Launcher {
        /**
         * The extra keys must match those read in initView, and shopAddressId must be a decimal
         * integer string.
         */
        fun start(context: Context, shopid: String, shopAddress: String, shopAddressId: String) {
            val intent = Intent(context, ShopCreateOrderActivity::class.java)
                    .putExtra("shopid", shopid)
                    .putExtra("shopAddress", shopAddress)
                    .putExtra("shopAddressId", shopAddressId)

            context.startActivity(intent)
        }

    }

    /**
     * Supplies the layout whose views the synthetic imports reference.
     */
    override fun getLayoutId(): Int {
        return R.layout.shop_create_order_activity
    }
}
