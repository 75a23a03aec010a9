/*
 * Drives an abstract order-publishing screen drawn over a map. initMap reads the intent, builds
 * the dialogs, binds views and clicks, and sends the first quote. After that, every change to task
 * type, time, coupon or address writes into publishOrderViewModel.reqPreOrder and calls
 * submitPreOrder. observeData handles three LiveData streams. The coupon list sets the coupon
 * label and can open the selection dialog. Task types fill the chooser. A pre-order result opens
 * payment when it carries an order number, and otherwise shows the quoted price and distance. The
 * locating and followUser flags record that a start or end address is known, and they gate both
 * route planning and submission.
 */
package com.qualanex.runfish.publishorder.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import com.githang.statusbar.StatusBarCompat
import com.qualanex.runfish.R
import com.qualanex.runfish.address.ui.AddressUsualActivity
import com.qualanex.runfish.address.ui.SongQuAddressActivity
import com.qualanex.runfish.base.BaseMapActivity
import com.qualanex.runfish.base.common.ui.ArticleActivity
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.ResCouponListItem
import com.qualanex.runfish.bean.TaskTypeBean
import com.qualanex.runfish.publishorder.vm.PublishOrderViewModel
import com.qualanex.runfish.publishorder.vm.TaskTypeViewModel
import com.qualanex.runfish.publishorder.vm.VMCoupon
import com.qualanex.runfish.shop.OnNumChangeListener
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.widget.dialog.ActionCallback
import com.qualanex.runfish.widget.dialog.CargoTypeDialog
import com.qualanex.runfish.widget.dialog.DistanceCloseWarningDialog
import com.qualanex.runfish.widget.dialog.ResultListener
import com.qualanex.runfish.widget.dialog.TaskTimeNewDialog
import com.qualanex.runfish.widget.dialog.TaskTypeListener
import com.solrebex.toolslibrary.utils.ClickUtils
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.ToolbarUtils
import com.solrebex.toolslibrary.utils.showToast
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker

/**
 * The value from getOrderState picks every state-specific branch here: which remark prompt is
 * shown, which address checks run, whether task types load up front, and which address type is
 * sent to the picker.
 */
abstract class HelpBaseActivity : BaseMapActivity() {

    /**
     * These lateinit views are assigned only in bindViews, so any handler that reads them must run
     * after initMap has reached that step.
     */
    lateinit var tvOrder: TextView
    lateinit var tvAmount: TextView
    lateinit var tvCoupon: TextView
    lateinit var tvHelpTime: TextView
    lateinit var tvTaskType: TextView
    lateinit var tvFeeDetail: TextView
    lateinit var etRemark: EditText
    lateinit var llCoupon: LinearLayoutCompat
    lateinit var llHelpTime: LinearLayoutCompat
    lateinit var llTaskType: LinearLayoutCompat
    lateinit var tvBillRule: TextView
    lateinit var manageTv: TextView
    lateinit var initPriceLl: LinearLayout
    lateinit var realPriceLl: LinearLayout
    lateinit var discountPriceTv: TextView
    lateinit var llAddressStart: LinearLayout
    /**
     * Assigned at the end of initMap and given to every SelectCouponDialog built by the coupon
     * observer. The index it receives is a position in couponList.
     */
    lateinit var selectCouponListener: OnNumChangeListener
    private lateinit var taskTimeDialog: TaskTimeNewDialog

    private lateinit var tvAddressStart: TextView
    private lateinit var tvContactStart: TextView
    private lateinit var tvUsualStart: TextView

    /**
     * Kept nullable so that a layout without the end-address views still works, because every use
     * goes through a safe call.
     */
    var llAddressEnd: LinearLayout? = null
        private set
    private var tvReceiveAddress: TextView? = null
    private var tvReceivePhone: TextView? = null
    private var tvUsualEnd: TextView? = null

    // 地图信息窗口及其中的距离、时间文本
    private var mapDistance: View? = null
    private var distanceStart: TextView? = null
    private var distanceEnd: TextView? = null

    private val className: String = HelpBaseActivity::class.java.name

    /**
     * Open so subclasses can swap in their own instance. Its reqPreOrder is the one request object
     * that all handlers in this class mutate before each submitPreOrder.
     */
    protected open val publishOrderViewModel: PublishOrderViewModel by viewModels()

    private val taskTypeViewModel: TaskTypeViewModel by viewModels()

    private val couponViewModel: VMCoupon by viewModels()

    /**
     * Cleared and refilled on each non-null coupon response, so its contents always match the
     * latest load.
     */
    val couponList: MutableList<ResCouponListItem> = ArrayList()

    /**
     * Only a tap on the coupon row sets this. The next coupon response then opens the dialog once
     * and clears the flag. Loads from loadInitialData or a quote only update the coupon label.
     */
    private var couponDialogPending = false

    protected open var isCouponEnabled: Boolean = false
    /**
     * Set to true only when the order button passes validation, just before the final submit. No
     * code in this class sets it back to false.
     */
    protected var needAddressCheck = false
    protected open var isUsualSelectionEnabled: Boolean = false

    /**
     * Uses the same dialog class as distanceWarningDialog, but setupDialogs configures the two
     * instances with different texts and callbacks.
     */
    private var taskWarningDialog = DistanceCloseWarningDialog()
    private var distanceWarningDialog = DistanceCloseWarningDialog()
    var cargoTypeDialog = CargoTypeDialog()
        private set

    /**
     * When it is not empty, the order button converts it with toInt and overrides goodsType, so it
     * has to hold numeric text.
     */
    var goodsTypeId = ""
        private set

    protected var startAddressText = ""
    /**
     * In states 4 and 5, a non-empty startLat while startAddress is null blocks both the order
     * button and the coupon tap until an address is picked.
     */
    protected var startLat = ""
    protected var startLng = ""

    /**
     * Both address results (request codes 1 and 2) read both the pickup and delivery extras, so
     * either picker can fill either field.
     */
    var pickupAddress: AddressBean? = null
    var deliveryAddress: AddressBean? = null

    override fun observeData() {
        // 获取优惠券
        couponViewModel.couponLiveData.observeResult {
            // A response whose data is null leaves the list, the label and couponDialogPending
            // untouched, so a pending dialog stays pending.
            val list = it.data
            if (null != list) {
                Log.d("OrderLog", "HelpBaseActivity 可用优惠券 = " + list.size)
                couponList.clear()
                couponList.addAll(list)
                if (couponList.size > 0) {
                    // A new dialog is built for every non-empty response, but it is shown only
                    // when a coupon-row tap asked for it.
                    val dialog = SelectCouponDialog()
                    dialog.setData(couponList as ArrayList<ResCouponListItem>, selectCouponListener)
                    if (couponDialogPending) {
                        dialog.show(supportFragmentManager, "")
                        couponDialogPending = false
                    }
                    Log.d("OrderLog", "优惠券 =====> " + publishOrderViewModel.reqPreOrder.couponId)
                    // When couponId is set, the label looks for the entry whose coupon_id matches.
                    // If no entry matches, the label keeps its previous text.
                    if (publishOrderViewModel.reqPreOrder.couponId == null) {
                        tvCoupon.text = "有跑腿优惠券"
                        tvCoupon.setTextColor(Color.parseColor("#FFFF7700"))
                    } else {
                        for (bean in couponList) {
                            val couponId = publishOrderViewModel.reqPreOrder.couponId
                            if (couponId != null && bean.coupon_id == couponId) {
                                tvCoupon.text = "已优惠" + bean.cut_money.toString() + "元"
                                tvCoupon.setTextColor(Color.parseColor("#FFFF7700"))
                            }
                        }
                    }
                } else {
                    // With an empty list, a pending request is dropped, so a later non-empty load
                    // will not open the dialog without a new tap.
                    couponDialogPending = false
                    tvCoupon.text = "暂无优惠券"
                    tvCoupon.setTextColor(Color.parseColor("#FF666666"))
                }
            }
        }

        taskTypeViewModel.taskTypeLiveData.observeResult {
            // The cached list is replaced on every response, and a null payload leaves it empty.
            taskTypeViewModel.taskTypes.clear()
            val list = it.data
            if (null != list) taskTypeViewModel.taskTypes.addAll(list)

            Log.d("OrderLog", "获取物品类型list.size = " + list?.size)
            // The chooser is rebuilt before the default is picked, so it receives the previous
            // taskType (from the intent or null). Unless the screen came from a promo activity,
            // this also pops the chooser up. That happens after the automatic load in states 1 and
            // 2 as well.
            buildTaskTypeChooser()

            // Only the view model's current taskType moves to the first entry. The label and
            // reqPreOrder.goodsType are left unchanged.
            if (taskTypeViewModel.taskTypes.isNotEmpty()) taskTypeViewModel.taskType = taskTypeViewModel.taskTypes[0]
        }

        publishOrderViewModel.preOrderLiveData.observeResult {
            Log.d("OrderLog", "HelpBaseActivity createOrderData " + publishOrderViewModel.reqPreOrder.type + ", " + it.code)
            // Runs for every pre-order response before the new money is written to tvAmount, so it
            // sends the previous displayed amount. For a successful quote, a second load follows
            // below with data.money.
            if (tvAmount.text != null && tvAmount.text.toString().isNotEmpty()) {
                couponViewModel.loadCoupons(tvAmount.text.toString(), status = "0", source = "2")
            } else couponViewModel.loadCoupons("", status = "0", source = "2")

            // A code of -1 shows the distance warning. The isAdded check keeps repeated responses
            // from adding the same fragment twice.
            if (it.code == -1) {
                if (!distanceWarningDialog.isAdded) {
                    distanceWarningDialog.show(supportFragmentManager, "javaClass")
                }
            } else {
                val data = it.data
                if (null != data) {
                    Log.d("OrderLog", "HelpBaseActivity createOrderData it.no.isNotEmpty = " + data.no?.isNotEmpty())

                    couponViewModel.loadCoupons(data.money, status = "0", source = "2")

                    val no = data.no
                    // A non-empty order number means the order was created. The screen opens
                    // payment and finishes itself, so none of the price display below runs.
                    if (no != null && no.isNotEmpty()) {
                        // 跳转到订单支付
                        startActivityForResult(
                            Intent(this, OrderPayNewActivity::class.java).apply {
                                putExtra("OrderNo", data.no)
                                putExtra("OrderMoney", data.money)
                            },
                            2000
                        )
                        finish()

                    } else {
                        Log.d("OrderLog", "HelpBaseActivity createOrderData it.no.isEmpty = " + data.money + ", 订单距离" + data.distance + "公里")

                        tvAmount.text = data.money
                        discountPriceTv.text = "已优惠${data.coupon_money}元"

                        var isShow = false
                        // 显示订单距离
                        if (locating && followUser) {
                            val firstAddress = data.firstAddress
                            // The info window text is updated only when both addresses are known
                            // and firstAddress is absent or has a non-zero id. For example,
                            // firstAddress.id == 0 hides the window even with both flags set.
                            if (firstAddress == null || firstAddress.id != 0) {
                                isShow = true
                                distanceStart?.text = "订单距离" + data.distance + "公里"
                                distanceEnd?.text = "预计${data.arrive_time}前送达"
                                endMarker?.showInfoWindow()
                            }
                        }

                        if (!isShow) endMarker?.hideInfoWindow()

                        // The first successful quote switches the price area from the initial
                        // panel to the real-price panel, and it stays that way afterwards.
                        initPriceLl.visibility = View.GONE
                        realPriceLl.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Called on each task-type response. The chooser is handed the current list and selection
     * again each time, so it always reflects the latest load.
     */
    private fun buildTaskTypeChooser() {
        cargoTypeDialog.setData(
            getOrderState(),
            taskTypeViewModel.taskType,
            taskTypeViewModel.taskTypes,
            object : TaskTypeListener {
                override fun onTaskTypeSelected(bean: TaskTypeBean?) {
                    tvTaskType.text = bean?.name
                    Log.d("OrderLog", "选择的帮助类型：" + bean?.id)
                    publishOrderViewModel.reqPreOrder.goodsType = bean?.id
                    // Every change to the task type re-quotes the price with promoActivityId as
                    // source.
                    publishOrderViewModel.submitPreOrder(activityId = promoActivityId)
                }
            }
        )
        // When opened from a promo activity, the task type is fixed. The chooser never
        // pops up, and the llTaskType tap is ignored as well.
        if (!fromPromoActivity) {
            cargoTypeDialog.show(supportFragmentManager, cargoTypeDialog.javaClass.name)
        }
    }

    // 设置界面的状态栏并初始化页面
    override fun initMap(savedInstanceState: Bundle?) {
        // Sets a white status bar, makes the toolbar translucent and pads topViewLL by the status
        // bar height, so the top bar does not sit under the status bar.
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.whiteColor))
        ToolbarUtils.setTranslucent(this, 0)
        ToolbarUtils.addStatusBarPadding(findViewById<FrameLayout>(R.id.topViewLL))

        // A non-empty "isActivity" extra becomes promoActivityId. It also turns on
        // fromPromoActivity, which fixes the task type and disables the start-address pickers.
        promoActivityId = intent?.getStringExtra("isActivity") ?: ""

        fromPromoActivity = promoActivityId.isNotEmpty()

        // taskTimeDialog is lateinit and is built with fromPromoActivity. It must exist before
        // setupDialogs and the help-time click use it.
        taskTimeDialog = TaskTimeNewDialog(fromPromoActivity)

        super.initMap(savedInstanceState)

        Log.d("OrderLog", "HelpBaseActivity 选择的任务类型 " + intent.getStringExtra("goodsType"))

        // Order matters here. initInfoWindow needs the map from super.initMap. bindListeners reads
        // the views set by bindViews and the task type set by loadInitialData. setupDialogs needs
        // taskTimeDialog, which is created above.
        initInfoWindow()
        loadInitialData()
        bindViews()
        bindListeners()
        setupDialogs()

        if (fromPromoActivity) {
            // With promoActivityId set, the intent must carry a "Task" parcelable. Otherwise taskType
            // is null here and this line throws.
            tvTaskType.text = taskTypeViewModel.taskType!!.name

            publishOrderViewModel.reqPreOrder.goodsType = taskTypeViewModel.taskType?.id
            publishOrderViewModel.submitPreOrder(activityId = promoActivityId)
        }

        // Built last, so only coupon responses that arrive after initMap can pass it to a dialog.
        selectCouponListener = object : OnNumChangeListener {
            override fun onNumChanged(num: Int) {
                // A negative num means no coupon was picked. The label reverts by list size, but
                // reqPreOrder.couponId keeps its old value and no new quote is sent.
                if (num <= -1) {
                    if (couponList.size > 0) {
                        tvCoupon.text = "有跑腿优惠券"
                    } else {
                        tvCoupon.text = "暂无优惠券"
                    }
                } else {
                    // For example, num 0 takes the first coupon's id into reqPreOrder, asks for a
                    // new quote and shows that coupon's cut_money until the response arrives.
                    val couponId = couponList[num].id
                    publishOrderViewModel.reqPreOrder.couponId = couponId
                    publishOrderViewModel.submitPreOrder(activityId = promoActivityId)
                    tvCoupon.text = "已优惠" + couponList[num].cut_money.toString() + "元"
                    tvCoupon.setTextColor(Color.parseColor("#FFFF7700"))
                }
            }
        }
    }

    private fun initInfoWindow() {
        tencentMap.setInfoWindowAdapter(object : TencentMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: Marker): View? {
                // The window view is inflated once and cached. Later texts are written into the
                // cached TextViews by the pre-order observer, not rebuilt here.
                if (null == mapDistance) {
                    mapDistance = View.inflate(this@HelpBaseActivity, R.layout.map_info_order_new, null)
                    distanceStart = mapDistance!!.findViewById(R.id.tvInfoDistance)
                    distanceEnd = mapDistance!!.findViewById(R.id.tvInfoTime)
                    // The first build reads whatever quote the LiveData holds at that moment.
                    distanceStart?.text = "订单距离" + publishOrderViewModel.preOrderLiveData.value?.data?.distance + "公里"
                    distanceEnd?.text = "预计${publishOrderViewModel.preOrderLiveData.value?.data?.arrive_time}前送达"
                }
                return mapDistance
            }

            override fun getInfoContents(marker: Marker): View? {
                return null
            }
        })
    }

    protected open fun loadInitialData() {
        // The "Task" extra may be missing, and then taskType is null until a task-type load or a
        // chooser pick sets it.
        taskTypeViewModel.taskType = intent.getParcelableExtra("Task")

        // Only states 1 and 2 fetch task types up front. Other states fetch them when
        // showTaskTypeChooser is first called.
        if (getOrderState() == 2 || getOrderState() == 1) {
            taskTypeViewModel.loadTaskType(getOrderState())
        }

        couponViewModel.loadCoupons("", status = "0", source = "2")

        // Puts the order state and the intent's task type into the request before any quote, so
        // every later submitPreOrder carries them.
        publishOrderViewModel.reqPreOrder.type = getOrderState()
        publishOrderViewModel.reqPreOrder.goodsType = taskTypeViewModel.taskType?.id
    }

    private fun bindViews() {
        tvOrder = findViewById(R.id.tvOrder)
        tvAmount = findViewById(R.id.tvAmount)
        tvCoupon = findViewById(R.id.tvCoupon)
        tvHelpTime = findViewById(R.id.tvHelpTime)
        tvTaskType = findViewById(R.id.tvTaskType)
        tvFeeDetail = findViewById(R.id.tvFeeDetail)
        etRemark = findViewById(R.id.etRemark)
        llHelpTime = findViewById(R.id.llHelpTime)
        llTaskType = findViewById(R.id.llTaskType)
        llCoupon = findViewById(R.id.llCoupon)
        tvBillRule = findViewById<TextView>(R.id.tvBillRule)
        manageTv = findViewById<TextView>(R.id.managerTv)
        llAddressStart = findViewById(R.id.llAddressStart)
        tvAddressStart = findViewById(R.id.tvAddressStart)
        tvContactStart = findViewById(R.id.tvContactStart)
        tvUsualStart = findViewById(R.id.tvUsualStart)

        initPriceLl = findViewById(R.id.initPriceLl)
        realPriceLl = findViewById(R.id.realPriceLl)
        discountPriceTv = findViewById(R.id.discountPriceTv)

        llAddressEnd = findViewById(R.id.llAddressEnd)
        tvReceiveAddress = findViewById(R.id.tvAddressEnd)
        tvReceivePhone = findViewById(R.id.tvContactEnd)
        tvUsualEnd = findViewById(R.id.tvUsualEnd)
    }

    protected open fun bindListeners() {
        // The back arrow does not finish directly. It opens the cancel warning, and only that
        // dialog's reject callback finishes the screen.
        findViewById<ImageView>(R.id.topBackIv).setOnClickListener { taskWarningDialog.show(supportFragmentManager, taskWarningDialog.javaClass.name) }

        tvTaskType.text = taskTypeViewModel.taskType?.name

        llHelpTime.setOnClickListener {
            taskTimeDialog.show(supportFragmentManager, taskTimeDialog.javaClass.name)
        }
        llTaskType.setOnClickListener { showTaskTypeChooser() }
        tvFeeDetail.setOnClickListener {
            startActivity(Intent(this, FeeDetailActivity::class.java).apply {
                putExtra("Type", getOrderState())
                putExtra("Bean", publishOrderViewModel.preOrderLiveData.value?.data)
                putExtra("PosStart", startPoint)
                putExtra("Source", FeeDetailActivity.getSourceShowInfo())
            })
        }
        ClickUtils.setOnClickListener(object : ClickUtils.OnClickListener<View> {
            override fun onClick(view: View) { // 地址信息填写完毕之后，才继续生成订单
                if (AppUtils2.requireLogin(this@HelpBaseActivity)) {
                    // States 3, 4 and 5 describe the task in the remark, so an empty remark stops
                    // submission with a prompt that depends on the state.
                    if ((getOrderState() == 3 || getOrderState() == 4 || getOrderState() == 5) && etRemark.text.toString().isEmpty()) {
                        if (getOrderState() == 3)
                            showToast("请输入要购买的商品")
                        if (getOrderState() == 4)
                            showToast("请输入要排队的事情")
                        if (getOrderState() == 5)
                            showToast("请输入要帮做的事情")
                        return
                    }
                    if (getOrderState() == 4 || getOrderState() == 5) {
                        if (startLat.isNotEmpty() && startAddress == null) {
                            // Sets locating to true without giving a start address, so the same
                            // check keeps blocking until startAddress is set.
                            locating = true
                            showToast("请完善地址2")
                            return
                        }
                    }

                    // States 1 and 2, and state 3 without usual selection, may submit only when
                    // both followUser and locating are set. The other states go on to the
                    // check below.
                    if ((getOrderState() != 2 && getOrderState() != 1 && (getOrderState() != 3 || isUsualSelectionEnabled)) || (followUser && locating)) {
                        // State 3 with usual selection needs followUser, while states 4 and 5
                        // need locating.
                        if (getOrderState() == 4 || getOrderState() == 5 || (getOrderState() == 3 && isUsualSelectionEnabled)) {
                            if (getOrderState() == 3) {
                                if (!followUser) {
                                    showToast("请选择地址")
                                    return
                                }
                            } else if (!locating) {
                                showToast("请选择地址")
                                return
                            }
                        }
                        // Reached only once the checks above pass. For example, state 4 with
                        // locating true, or state 1 with both flags true.
                        needAddressCheck = true

                        if (!TextUtils.isEmpty(goodsTypeId)) {
                            publishOrderViewModel.reqPreOrder.goodsType = goodsTypeId.toInt()
                        }
                        // Unlike the other quotes in this class, this call also passes
                        // secondOrderType. A response with an order number is what leads to the
                        // payment screen in observeData.
                        publishOrderViewModel.submitPreOrder(PublishOrderViewModel.secondOrderType, promoActivityId)
                    } else {
                        // Reached in states 1 and 2, and in state 3 without usual selection,
                        // whenever followUser or locating is false. For example, state 1 with
                        // locating true but followUser false.
                        showToast("请选择地址")
                    }
                }
            }
        }, tvOrder)
        etRemark.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Each keystroke updates the remark in the request without asking for a new quote.
                // The remark goes out with the next submitPreOrder.
                publishOrderViewModel.reqPreOrder.remark = editable?.toString()
            }

            override fun beforeTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {}
            override fun onTextChanged(arg0: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {}
        })
        llCoupon.setOnClickListener {
            Log.d("OrderLog", "选择优惠券dialog " + (isCouponEnabled && !fromPromoActivity))
            // Applies the same remark checks as the order button, so the coupon dialog cannot open
            // before the task is described.
            if (getOrderState() == 3 && etRemark.text.toString().isEmpty()) {
                showToast("请输入要购买的商品")
                return@setOnClickListener
            }
            if (getOrderState() == 4 && etRemark.text.toString().isEmpty()) {
                showToast("请输入要排队的事情")
                return@setOnClickListener
            }
            if (getOrderState() == 5 && etRemark.text.toString().isEmpty()) {
                showToast("请输入要帮做的事情")
                return@setOnClickListener
            }
            Log.d("OrderLog", "选择优惠券dialog 11111111111111111111111111111111")
            if (getOrderState() == 4 || getOrderState() == 5) {
                if (startLat.isNotEmpty() && startAddress == null) {
                    locating = true
                    showToast("请完善地址1")
                    return@setOnClickListener
                }
            }
            Log.d("OrderLog", "选择优惠券dialog 22222222222222222222222")
            // Set before the request so that the coupon observer knows this response comes from a
            // tap and should open the dialog.
            couponDialogPending = true
            val payPrice = tvAmount.text.toString()
            // An empty amount is sent as "0" here, while loadInitialData sends "".
            if (payPrice.isEmpty()) {
                couponViewModel.loadCoupons("0", status = "0", source = "2")
            } else {
                couponViewModel.loadCoupons(payPrice, status = "0", source = "2")
            }
        }

        tvBillRule.setOnClickListener {
            startActivity(Intent(this, ArticleActivity::class.java).apply { putExtra("ArticleName", "billing_rules") })
        }

        manageTv.setOnClickListener {
            startActivity(Intent(this, ArticleActivity::class.java).apply { putExtra("ArticleName", "operational_guide") })
        }

        // The start address cannot be changed when the route is fixed by a promo activity. The end
        // address pickers are always bound.
        if (!fromPromoActivity) {
            bindUsualAddressClicks()
        }
        bindEndAddressClicks()
    }

    /**
     * Opens the task-type chooser unless the type is fixed by a promo activity. States other than 1
     * and 2 load their types only now; the chooser opens when they arrive.
     */
    fun showTaskTypeChooser() {
        if (fromPromoActivity) return
        if (taskTypeViewModel.taskTypes.isEmpty()) taskTypeViewModel.loadTaskType(getOrderState())
        else cargoTypeDialog.show(supportFragmentManager, cargoTypeDialog.javaClass.name)
    }

    /**
     * Resets only the flag and the label. reqPreOrder.couponId keeps its value, so later quotes
     * still include the coupon.
     */
    fun clearCoupon() {
        isCouponEnabled = false
        tvCoupon.text = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A picker that returns no data changes nothing, not even the route.
        data ?: return
        when (requestCode) {
            1 -> {
                // Request code 1 comes from the start-address pickers. When a result carries both
                // a pickup extra and a "Bean" start address in a state other than 3, it sends two
                // quotes: one from showPickedAddresses and one from the code below.
                pickupAddress = data.getParcelableExtra("qu_bean")
                deliveryAddress = data.getParcelableExtra("shou_bean")
                showPickedAddresses()
                if (null != deliveryAddress) followUser = true

                startAddress = data.getParcelableExtra("Bean")
                val address = startAddress

                if (null != address) {
                    locating = true
                    startPoint = LatLng(address.lat.toDouble(), address.lng.toDouble())
                    tvAddressStart.text = address.place
                    tvAddressStart.visibility = View.VISIBLE

                    // State 3 shows the place in the contact line, while other states show name
                    // and phone.
                    if (getOrderState() == 3) {
                        tvContactStart.text = address.place.toString()
                    } else {
                        tvContactStart.text = address.name + " " + address.phone
                    }
                    drawStartMarker()
                    publishOrderViewModel.reqPreOrder.deliverId = address.id
                    // In state 3, a start address asks for a quote only when the end address is
                    // already known. Other states ask for a quote at once.
                    if (getOrderState() == 3) {
                        if (followUser) {
                            publishOrderViewModel.submitPreOrder(activityId = promoActivityId)
                        }
                    } else publishOrderViewModel.submitPreOrder(activityId = promoActivityId)
                }
            }
            2 -> {
                pickupAddress = data.getParcelableExtra("qu_bean")
                deliveryAddress = data.getParcelableExtra("shou_bean")
                showPickedAddresses()
                // followUser is set to true for any code 2 result carrying data, even if it has no
                // "Bean" end address.
                followUser = true

                endAddress = data.getParcelableExtra("Bean")
                val address = endAddress

                if (null != address) {
                    followUser = true
                    endPoint = LatLng(address.lat.toDouble(), address.lng.toDouble())
                    tvReceiveAddress?.text = address.place
                    tvReceiveAddress?.visibility = View.VISIBLE
                    // In state 3 the phone view is also made visible. In every state its text ends
                    // up as name plus phone, because the next assignment overwrites it.
                    if (getOrderState() == 3) {
                        tvReceivePhone?.text = address.phone
                        tvReceivePhone?.visibility = View.VISIBLE
                    }
                    tvReceivePhone?.text = address.name + " " + address.phone
                    drawEndMarker()
                    publishOrderViewModel.reqPreOrder.receivingId = address.id
                    publishOrderViewModel.submitPreOrder(activityId = promoActivityId)
                }
            }

            3 -> { // 优惠券
                // Result code 3 applies the returned coupon id, result code 4 clears the coupon,
                // and any other result code is ignored.
                if (resultCode == 3) {
                    val bean = data.getParcelableExtra<ResCouponListItem>("Bean")
                    if (bean != null) {
                        publishOrderViewModel.reqPreOrder.couponId = bean.id
                        publishOrderViewModel.submitPreOrder(activityId = promoActivityId)
                    }
                } else if (resultCode == 4) { // 不用券
                    LogUtils.d("------------------不用券")
                    publishOrderViewModel.reqPreOrder.couponId = null
                    publishOrderViewModel.submitPreOrder(activityId = promoActivityId)
                }
            }
        }
        // A route is planned only after an address result (code 1 or 2), and only when both the
        // start and end are known.
        if (requestCode < 3 && locating && followUser) {
            planRoute()
        }
    }

    // 显示从地址页带回的取件、收件地址
    private fun showPickedAddresses() {
        // The start is processed before the end. In state 3, when followUser was still false, the
        // start side sends no quote. Only the end side's submit then runs for that result.
        val start = pickupAddress
        if (null != start) {
            locating = true
            startPoint = LatLng(start.lat.toDouble(), start.lng.toDouble())
            tvAddressStart.text = start.place
            tvAddressStart.visibility = View.VISIBLE

            if (getOrderState() == 3) {
                tvContactStart.text = start.place.toString()
            } else {
                tvContactStart.text = start.name + " " + start.phone
            }

            drawStartMarker()
            publishOrderViewModel.reqPreOrder.deliverId = start.id

            if (getOrderState() == 3) {
                if (followUser) {
                    publishOrderViewModel.submitPreOrder(activityId = promoActivityId)
                }
            } else publishOrderViewModel.submitPreOrder(activityId = promoActivityId)
        }
        val end = deliveryAddress
        if (null != end) {
            // Any returned delivery address marks the end as known and asks for a new quote,
            // whatever the state.
            followUser = true
            endPoint = LatLng(end.lat.toDouble(), end.lng.toDouble())
            tvReceiveAddress?.text = end.place
            tvReceiveAddress?.visibility = View.VISIBLE
            tvReceivePhone?.text = end.name + " " + end.phone
            drawEndMarker()
            publishOrderViewModel.reqPreOrder.receivingId = end.id
            publishOrderViewModel.submitPreOrder(activityId = promoActivityId)
        }
    }

    private fun bindUsualAddressClicks() {
        // 常用地址
        tvUsualStart.setOnClickListener { startUsualAddress(1) }
        // Request code 1 marks these pickers as start-address pickers, both when choosing the
        // onActivityResult branch and when choosing the address type.
        llAddressStart.setOnClickListener { startSongQuAddress(1) }
    }

    private fun bindEndAddressClicks() {
        tvUsualEnd?.setOnClickListener { startUsualAddress(2) }
        llAddressEnd?.setOnClickListener { startSongQuAddress(2) }
    }

    private fun startUsualAddress(requestCode: Int) {
        if (AppUtils2.requireLogin(this))
            startActivityForResult(Intent(this, AddressUsualActivity::class.java), requestCode)
    }

    /**
     * Both pickers reuse the request code as the start/end marker, so onActivityResult can tell
     * the results apart.
     */
    private fun startSongQuAddress(requestCode: Int) {
        // Unlike startUsualAddress, this only checks isLoggedIn and does nothing when the user is
        // logged out.
        if (AppUtils2.isLoggedIn())
            startActivityForResult(Intent(this, SongQuAddressActivity::class.java).apply { putExtra("Type", getAddressType(requestCode)) }, requestCode)
    }

    /**
     * For example, requestCode 1 in state 4 gives 7, and in an unlisted state it gives -1. Request
     * code 2 gives 4 in every state.
     */
    private fun getAddressType(requestCode: Int): Int {
        return if (requestCode == 1) {
            when (getOrderState()) {
                2 -> 3
                1 -> 5
                3 -> 6
                4 -> 7
                5 -> 8
                else -> -1
            }
        } else 4
    }

    /**
     * Open, and called from initMap after taskTimeDialog has been created. Any override that skips
     * this body leaves the time dialog without a listener.
     */
    open fun setupDialogs() {
        taskTimeDialog.setData(getOrderState(), object : ResultListener {
            // The chosen time sets the label, the immediate flag and the start time, and then asks
            // for a new quote with the same promo id as the other handlers.
            override fun onResult(timeBar: Int, time: String, immediately: Boolean) {
                tvHelpTime.text = time
                publishOrderViewModel.resetStarttime = immediately
                publishOrderViewModel.reqPreOrder.starttime = timeBar
                publishOrderViewModel.submitPreOrder(activityId = promoActivityId)
            }
        })

        taskWarningDialog.setData(
            "是否取消订单？",
            "取消订单后信息将会清除",
            "取消订单",
            "继续订单",
            object : ActionCallback {
                // Reject is what ends the screen, and accept only closes the dialog, so the order
                // data is kept.
                override fun onReject() { finish() }
                override fun onAccept() { }
            }
        )

        // Purely informational: the third argument is null and both callbacks do nothing. It
        // shares the "javaClass" tag with the -1 pre-order path.
        distanceWarningDialog.setData(
            "发货和收货距离过近",
            "请确认发货和收货地址是否填写正确",
            null,
            "我知道了",
            object : ActionCallback {
                override fun onReject() { }
                override fun onAccept() { }
            }
        )
    }

    override fun onRoutePlanFailed() {
        // Guards with isVisible, while the pre-order path guards the same dialog with isAdded.
        if (!distanceWarningDialog.isVisible) {
            distanceWarningDialog.show(supportFragmentManager, "javaClass")
        }
    }
}
