/*
 * Collects a pickup address and a delivery address for one order. Each can be typed in, filled by
 * smart recognition of pasted text, picked on a map or taken from a history or search screen.
 * Every input path writes the same per-side fields (id, lat, lng, address) and labels, and the two
 * validate methods read them to build the AddressBean pair sent through
 * AddressCompleteViewModel.addOrEditAddress. Separate observers for the pickup and delivery saves
 * each set a done flag, and whichever arrives second returns both beans to the caller with result
 * code 400.
 */
package com.qualanex.runfish.address.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.address.vm.AddressCompleteViewModel
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.ActivityDetailBean
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.DiscernBean
import com.qualanex.runfish.bean.PoiBean
import com.qualanex.runfish.bean.TaskTypeBean
import com.qualanex.runfish.home.ui.HistoryAddressNewActivity
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.publishorder.ui.ActivityDetailActivity
import com.qualanex.runfish.publishorder.ui.HelpSendTakeActivity
import com.qualanex.runfish.publishorder.ui.SearchAddressByMapNew3Activity
import com.qualanex.runfish.widget.dialog.CustomTipsDialog
import com.qualanex.runfish.widget.dialog.SimpleCallback
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.utils.ToolbarUtils
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.utils.showToast
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.`object`.result.SearchResultObject
import com.xuexiang.xui.utils.StatusBarUtils

/**
 * Form host: initView wires all listeners, observeData handles view-model results, and
 * onActivityResult routes picker and history results by result code and request code.
 */
class SongQuAddressActivity  : BaseActivity() {

    private val className = SongQuAddressActivity::class.java.name

    /**
     * Holds the recognition, save and submit calls whose LiveData results observeData reacts to;
     * setData and applyPoiToModel also write its address and edit state.
     */
    private val viewModel: AddressCompleteViewModel by viewModels()

    /**
     * Taken from the "PosStart" extra. When present, the screen shows the activity tip and bar
     * button, and a result from addressLiveData forwards to HelpSendTakeActivity instead of
     * returning to the caller.
     */
    var startAddress: AddressBean? = null
        private set
    /**
     * Built by a validate method just before addOrEditAddress, so the save observers can
     * dereference them and copy the returned ids into them.
     */
    var quAddressBean: AddressBean? = null
        private set
    var shouAddressBean: AddressBean? = null
        private set

    /**
     * From the "Task" extra; openSendTakeActivity forwards it with !!, so that path needs the
     * extra.
     */
    private var taskType: TaskTypeBean? = null

    /**
     * Backing list handed to poiAdapter; the list shows whatever this holds.
     */
    private val searchResults = mutableListOf<SearchResultObject.SearchResultData>()
    private lateinit var poiAdapter: RecyclerAdapter<SearchResultObject.SearchResultData>

    private var tencentSearch: TencentSearch? = null

    /**
     * Map picker request codes, 0x65 = 101 for pickup and 0x66 = 102 for delivery. onSelectPoi
     * compares against them to choose the form, and they differ from the codes 1 to 5 checked
     * elsewhere in onActivityResult.
     */
    private val quMapRequestCode = 0x65
    private val shouMapRequestCode = 0x66


    /**
     * One dialog instance shared by the toolbar close button and onBackPressed; each use resets
     * its text and callback before showing it.
     */
    private var tipsDialog = CustomTipsDialog()

    /**
     * Per-side values sent in the AddressBean pair. lat and lng stay empty strings until the
     * current location, a map pick, recognition or a history or search result sets them.
     */
    private var quLat: String = ""
    private var quLng: String = ""
    /**
     * Parsed with Integer.parseInt when the pair is built, so it must hold a decimal integer; "0"
     * stays until setData or setData2 copies a bean's id.
     */
    private var quId: String = "0"
    private var quAddress: String = ""
    private var shouLat: String = ""
    private var shouLng: String = ""
    private var shouId: String = "0"
    private var shouAddress: String = ""

    /**
     * Chooses which form the next smart-recognition result fills. true sends it to pickup, false
     * to delivery. It is set by the last smart field whose text changed and by the recognize
     * button that was pressed.
     */
    private var quSmartInput: Boolean = false

    /**
     * Set by the save observers when their side's save returns data. Neither flag is ever reset,
     * and the observer that finds the other flag already true finishes the screen.
     */
    private var shouDone: Boolean = false
    private var quDone: Boolean = false


    override fun getLayoutId(): Int {
        return R.layout.activity_address_complete_new
    }

    /**
     * Reads the launch extras, prefills one side from AppUtils2.location, then wires the toolbar,
     * listeners, POI list and optional activity tip. Example: Type = 2 with click_code = 0 fills
     * the pickup labels and coordinates, then opens the delivery card through showAddressEditor.
     * Type = 1 fills only the delivery side, and any other Type leaves both sides empty.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Log.e("Pty_Activity", "activity enter ==> $className")

        StatusBarUtils.initStatusBarStyle(this, false)

        ToolbarUtils.addStatusBarPadding(findViewById<LinearLayoutCompat>(R.id.mainLl))

        // -1 is the fallback when an extra is absent; it matches neither branch below.
        val whichClick = intent.getIntExtra("Type", -1)
        val clickCode = intent.getIntExtra("click_code", -1)
        val addressMessage = intent.getParcelableExtra<AddressBean>("Bean")

        Log.e("AddressTrace", "SongQuAddressActivity ====> $whichClick, clickCode = $clickCode")

        if (AppUtils2.location != null) {
            val address = AppUtils2.location.address!!
            val lat = AppUtils2.location.location.latitude.toString()
            val lng = AppUtils2.location.location.longitude.toString()
            if (whichClick == 2) {
                findViewById<TextView>(R.id.tvAddressName).text = address
                findViewById<TextView>(R.id.sendAddressTv).text = address
                quLat = lat
                quLng = lng
                quAddress = address

                Log.d("LatLngTrace", "HelpSong 地址经纬度333333  quLat = $quLat, quLng = $quLng")

                // With click_code 1 the layout's initial fold state is kept instead of switching
                // to the delivery card.
                if (clickCode != 1) {
                    showAddressEditor()
                }
            } else if (whichClick == 1) {
                findViewById<TextView>(R.id.tvAddressName2).text = address
                shouLat = lat
                shouLng = lng
                shouAddress = address

                Log.d("LatLngTrace", "HelpQu 地址经纬度333333  shouLat = $shouLat, shouLng = $shouLng")

                if (clickCode != 1) {
                    showAddressEditor()
                }
            }

        }

        startAddress = intent.getParcelableExtra<AddressBean>("PosStart")
        taskType = intent.getParcelableExtra<TaskTypeBean>("Task")

        tencentSearch = TencentSearch(this)
        // 设置 Toolbar 样式
        findViewById<Toolbar>(R.id.toolbar).elevation = 0.0f // 移除阴影
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor("#00FFFFFF")) // 透明背景
        //设置导航icon 点击事件
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.close_wihte_icon)
        // Closing goes through the confirmation dialog: only its onError callback finishes the
        // activity, while onSuccess leaves the form untouched, the same as onBackPressed.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            tipsDialog.setTipsContent("温馨提示",
                "是否取消下单，取消下单后信息将会清除",
                "放弃发单",
                "继续发单",
                object : SimpleCallback {
                    override fun onError() {
                        finish()
                    }

                    override fun onSuccess() {
                    }
                }
            )
            tipsDialog.show(supportFragmentManager, tipsDialog.javaClass.name)
        }

        // bindClickListeners gets the same Type value used above so it can pick the tag on submit.
        // setData runs after the location prefill, so a "Bean" extra replaces the pickup label,
        // id, address and coordinates taken from the current location.
        bindClickListeners(whichClick)
        setData(addressMessage)
        setupPoiList()


        // The detail button and tip banner only apply when a start address was passed in.
        if (startAddress != null) {
            findViewById<TextView>(R.id.tvBarRight).setOnClickListener {
                val intent1 = Intent(this, ActivityDetailActivity::class.java)
                    .apply {
                        putExtra("isActivity", intent.getStringExtra("isActivity")
                        )
                    }
                startActivity(intent1)
            }


            // Fetches the activity's info without a loading view; on success tipTv is made visible
            // and shows the tip after the prefix.
            request<NetResult<ActivityDetailBean>> {
                requestApi {
                    netApi.getActivityInfo(intent.getStringExtra("isActivity") ?: "")
                }
                loadingStatus {
                    ViewLoadingStatus.LOADING_NO
                }
                onSuccess {
                    findViewById<TextView>(R.id.tipTv).apply {
                        show()
                        text = "温馨提示: ${this@onSuccess.data?.tip}"
                    }
                }
            }

        }


        // Focus only swaps in an example hint; losing focus leaves that hint in place.
        findViewById<EditText>(R.id.etAddressSmart).setOnFocusChangeListener { _, hasFocus ->
            Log.d("AddressTrace", "etAddressSmart 获取焦点 = $hasFocus")
            if (hasFocus) {
                findViewById<EditText>(R.id.etAddressSmart).hint =
                    "例如：中关村x号院x号楼，小闪，13800001111"
            }
        }
        findViewById<EditText>(R.id.etAddressSmart2).setOnFocusChangeListener { _, hasFocus ->
            Log.d("AddressTrace", "etAddressSmart2 获取焦点 = $hasFocus")
            if (hasFocus) {
                findViewById<EditText>(R.id.etAddressSmart2).hint =
                    "例如：中关村x号院x号楼，小闪，13800001111"
            }
        }


        // Each smart field enables its recognize button only while it holds text. Each edit also
        // points quSmartInput at its own side, so a recognition result goes to the form edited
        // last unless a recognize button has set the flag since.
        findViewById<EditText>(R.id.etAddressSmart).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val address = s?.toString() ?: ""
                findViewById<TextView>(R.id.smartDiscern1Tv).isEnabled = address.length > 0
                quSmartInput = true
            }
        })
        findViewById<EditText>(R.id.etAddressSmart2).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val address = s?.toString() ?: ""
                findViewById<TextView>(R.id.smartDiscern2Tv).isEnabled = address.length > 0
                quSmartInput = false
            }
        })


        // discernTv and discern2Tv are enabled while their phone field has text. The validate
        // methods read these enabled states to tell whether the other side's phone is still empty.
        findViewById<EditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val content = s?.toString() ?: ""
                findViewById<TextView>(R.id.discernTv).isEnabled = content.length > 0
            }
        })
        findViewById<EditText>(R.id.etPhone2).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val content = s?.toString() ?: ""
                findViewById<TextView>(R.id.discern2Tv).isEnabled = content.length > 0
            }
        })

        // Both buttons save the same pair; they differ only in which side is checked first and
        // which fold handler opens the incomplete side.
        findViewById<TextView>(R.id.discernTv).setOnClickListener {
            validateQuFields()
        }
        findViewById<TextView>(R.id.discern2Tv).setOnClickListener {
            validateShouFields()
        }

        // The flag is set before the call because the result arrives later through
        // discernLiveData, where applyDiscernResult reads it.
        findViewById<TextView>(R.id.smartDiscern1Tv).setOnClickListener {
            quSmartInput = true
            viewModel.recognizeAddress(findViewById<EditText>(R.id.etAddressSmart).text.toString())
        }

        findViewById<TextView>(R.id.smartDiscern2Tv).setOnClickListener {
            quSmartInput = false
            viewModel.recognizeAddress(findViewById<EditText>(R.id.etAddressSmart2).text.toString())
        }

    }

    /**
     * Back press never finishes directly; the same confirmation dialog as the toolbar close button
     * decides.
     */
    override fun onBackPressed() {
        tipsDialog.setTipsContent("温馨提示",
            "是否取消下单，取消下单后信息将会清除",
            "放弃发单",
            "继续发单",
            object : SimpleCallback {
                override fun onError() {
                    finish()
                }

                override fun onSuccess() {
                }
            }
        )
        tipsDialog.show(supportFragmentManager, tipsDialog.javaClass.name)
    }


    /**
     * Checks the pickup side first, showing a toast and returning when the place or phone is
     * missing. It then checks the delivery side without toasts: a missing place or phone opens the
     * delivery card (when discern2Tv is disabled and the card is hidden) and returns without
     * saving. An empty delivery floor opens the card the same way but does not stop the save.
     */
    private fun validateQuFields() {
        // Only place and phone are required; the floor may stay empty.
        if (findViewById<TextView>(R.id.tvAddressName).text.toString().length == 0) {
            showToast("请选择取货地址")
            return
        } else if (findViewById<EditText>(R.id.etHouseNumber).text.toString().isEmpty()) {
            findViewById<EditText>(R.id.etHouseNumber).setText("")
        }

        if (findViewById<EditText>(R.id.etPhone).text.toString().isEmpty()) {
            showToast("请输入发货人手机号")
            return
        }

        if (findViewById<TextView>(R.id.tvAddressName2).text.toString().isEmpty()) {
            if (!findViewById<TextView>(R.id.discern2Tv).isEnabled &&
                findViewById<CardView>(R.id.receiveCardView).visibility != View.VISIBLE
            ) {
                showAddressEditor()
            }
            return
        }

        if (findViewById<EditText>(R.id.etHouseNumber2).text.toString().isEmpty()) {
            findViewById<EditText>(R.id.etHouseNumber2).setText("")
            if (!findViewById<TextView>(R.id.discern2Tv).isEnabled &&
                findViewById<CardView>(R.id.receiveCardView).visibility != View.VISIBLE
            ) {
                showAddressEditor()
            }
        }



        if (findViewById<EditText>(R.id.etPhone2).text.toString().isEmpty()) {
            if (!findViewById<TextView>(R.id.discern2Tv).isEnabled &&
                findViewById<CardView>(R.id.receiveCardView).visibility != View.VISIBLE
            ) {
                showAddressEditor()
            }
            return
        }

        // 取货地址
        var quIntData = Integer.parseInt(quId)
        // The place comes from the label text, while id, address, lat and lng come from the fields
        // that the input paths set.
        var quLatData = quLat
        var quLngData = quLng
        var quPlaceData = findViewById<TextView>(R.id.tvAddressName).text.toString()
        var quAddressData = quAddress
        var quFloorNumber = findViewById<EditText>(R.id.etHouseNumber).text.toString()
        var quNameData = findViewById<EditText>(R.id.etName).text.toString()
        var quPhoneData = findViewById<EditText>(R.id.etPhone).text.toString()

        // 取货地址
        quAddressBean = AddressBean(
            address = quAddressData,
            floor = quFloorNumber,
            id = quIntData,
            lat = quLatData,
            lng = quLngData,
            name = quNameData,
            phone = quPhoneData,
            place = quPlaceData,
        )

        //收货地址
        var shouIntData = Integer.parseInt(shouId)
        var shouLatData = shouLat
        var shouLngData = shouLng
        var shouPlaceData = findViewById<TextView>(R.id.tvAddressName2).text.toString()
        var shouAddressData = shouAddress
        var shouFloorNumber = findViewById<EditText>(R.id.etHouseNumber2).text.toString()
        var shouNameData = findViewById<EditText>(R.id.etName2).text.toString()
        var shouPhoneData = findViewById<EditText>(R.id.etPhone2).text.toString()

        // Built the same way as the pickup bean, from the delivery fields.
        shouAddressBean = AddressBean(
            address = shouAddressData,
            floor = shouFloorNumber,
            id = shouIntData,
            lat = shouLatData,
            lng = shouLngData,
            name = shouNameData,
            phone = shouPhoneData,
            place = shouPlaceData,
        )

        Log.d(
            "LatLngTrace",
            "SongQuAddressActivity 填写地址 qu_Id = ${Integer.parseInt(quId)}, shou_Id = ${
                Integer.parseInt(shouId)
            }\n" +
                    ", place = ${findViewById<TextView>(R.id.tvAddressName).text}, address = $quAddress, quLat = $quLat, lng = $quLng，shouLat = $shouLat, shouLng = $shouLng"
        )

        // Both beans were just assigned, so they are non-null here; the save results come back
        // through quLiveData and shouLiveData.
        viewModel.addOrEditAddress(quAddressBean!!, shouAddressBean!!)
    }

    /**
     * Mirrors validateQuFields with the sides swapped. The delivery side is checked with toasts. A
     * missing pickup place or phone calls showAddressSummary when discernTv is disabled and the
     * delivery card is visible, then returns.
     */
    private fun validateShouFields() {
        if (findViewById<TextView>(R.id.tvAddressName2).text.toString().isEmpty()) {
            showToast("请选择收货地址")
            return
        } else if (findViewById<EditText>(R.id.etHouseNumber2).text.toString().isEmpty()) {
            findViewById<EditText>(R.id.etHouseNumber2).setText("")
        }

        if (findViewById<EditText>(R.id.etPhone2).text.toString().isEmpty()) {
            showToast("请输入收货人手机号")
            return
        }

        if (findViewById<TextView>(R.id.tvAddressName).text.toString().isEmpty()) {
            if (!findViewById<TextView>(R.id.discernTv).isEnabled &&
                findViewById<CardView>(R.id.receiveCardView).visibility == View.VISIBLE
            ) {
                showAddressSummary()
            }
            return
        }

        if (findViewById<EditText>(R.id.etHouseNumber).text.toString().isEmpty()) {
            findViewById<EditText>(R.id.etHouseNumber).setText("")

            if (!findViewById<TextView>(R.id.discernTv).isEnabled &&
                findViewById<CardView>(R.id.receiveCardView).visibility == View.VISIBLE
            ) {
                showAddressSummary()
            }
        }

        if (findViewById<EditText>(R.id.etPhone).text.toString().isEmpty()) {
            if (!findViewById<TextView>(R.id.discernTv).isEnabled &&
                findViewById<CardView>(R.id.receiveCardView).visibility == View.VISIBLE
            ) {
                showAddressSummary()
            }
            return
        }
        // 取货地址
        var quIntData = Integer.parseInt(quId)
        var quLatData = quLat
        var quLngData = quLng
        var quPlaceData = findViewById<TextView>(R.id.tvAddressName).text.toString()
        var quAddressData = quAddress
        var quFloorNumber = findViewById<EditText>(R.id.etHouseNumber).text.toString()
        var quNameData = findViewById<EditText>(R.id.etName).text.toString()
        var quPhoneData = findViewById<EditText>(R.id.etPhone).text.toString()

        // 取货地址
        quAddressBean = AddressBean(
            address = quAddressData,
            floor = quFloorNumber,
            id = quIntData,
            lat = quLatData,
            lng = quLngData,
            name = quNameData,
            phone = quPhoneData,
            place = quPlaceData,
        )

        //收货地址
        var shouIntData = Integer.parseInt(shouId)
        var shouLatData = shouLat
        var shouLngData = shouLng
        var shouPlaceData = findViewById<TextView>(R.id.tvAddressName2).text.toString()
        var shouAddressData = shouAddress
        var shouFloorNumber = findViewById<EditText>(R.id.etHouseNumber2).text.toString()
        var shouNameData = findViewById<EditText>(R.id.etName2).text.toString()
        var shouPhoneData = findViewById<EditText>(R.id.etPhone2).text.toString()

        shouAddressBean = AddressBean(
            address = shouAddressData,
            floor = shouFloorNumber,
            id = shouIntData,
            lat = shouLatData,
            lng = shouLngData,
            name = shouNameData,
            phone = shouPhoneData,
            place = shouPlaceData,
        )

        Log.d(
            "LatLngTrace",
            "SongQuAddressActivity 填写地址 qu_Id = ${Integer.parseInt(quId)}, shou_Id = ${
                Integer.parseInt(
                    shouId
                )
            }\n" +
                    ", place = ${findViewById<TextView>(R.id.tvAddressName).text}, address = $quAddress, quLat = $quLat, lng = $quLng，shouLat = $shouLat, shouLng = $shouLng"
        )

        // Same save call as in validateQuFields, with beans built the same way, so either button
        // can finish the screen.
        viewModel.addOrEditAddress(quAddressBean!!, shouAddressBean!!)
    }

    /**
     * fromWhere is the "Type" extra; it only picks the tag on submit, 1 giving "家" and 2 giving
     * "公司", while any other value keeps the existing tag.
     */
    private fun bindClickListeners(fromWhere: Int) {
        findViewById<CardView>(R.id.bottomFoldCardView).setOnClickListener {
            Log.d("AddressTrace", "bottomFoldCardView 点击事件")
            showAddressEditor()
        }
        findViewById<LinearLayoutCompat>(R.id.topFoldLl).setOnClickListener {
            showAddressSummary()
        }
        // Each map pick starts with its side's request code, so onActivityResult can send the
        // returned PoiBean to the right form.
        findViewById<LinearLayout>(R.id.llAddressOpt).setOnClickListener {
            startActivityForResult(
                Intent(this, SearchAddressByMapNew3Activity::class.java).putExtra(
                    "from",
                    "quhuo"
                ), quMapRequestCode
            )
        }

        findViewById<LinearLayout>(R.id.llAddressOpt2).setOnClickListener {
            startActivityForResult(
                Intent(this, SearchAddressByMapNew3Activity::class.java).putExtra(
                    "from",
                    "shouhuo"
                ), shouMapRequestCode
            )
        }
        // Any checked id other than rbWoman, including rbMan, stores sex 1, and it is written into
        // viewModel.address.
        findViewById<RadioGroup>(R.id.rgGender).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rbWoman) {
                viewModel.address.sex = 0
            } else {
                viewModel.address.sex = 1
            }
        }
        // Writes phone, name and floor into viewModel.address before submit. The phone is trimmed
        // for both storage and the empty check, and is required only while llPhone is visible.
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            viewModel.address.phone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
            if (findViewById<LinearLayout>(R.id.llPhone).visibility == View.VISIBLE
                && findViewById<EditText>(R.id.etPhone).text.toString()
                    .trim().isEmpty()
            ) {
                showToast("请输入联系电话")
                return@setOnClickListener
            }
            viewModel.address.name = findViewById<EditText>(R.id.etName).text.toString().trim()
            viewModel.address.floor =
                findViewById<EditText>(R.id.etHouseNumber).text.toString().trim()
            if (fromWhere == 1) {
                viewModel.address.tag = "家"
            }
            if (fromWhere == 2) {
                viewModel.address.tag = "公司"
            }
            viewModel.submit()
        }

        // History picks use request codes 3 (pickup) and 4 (delivery); onActivityResult expects
        // result code 600 for them.
        findViewById<TextView>(R.id.historyAddress1Tv).setOnClickListener {
            val intent = Intent(this, HistoryAddressNewActivity::class.java)
            startActivityForResult(intent, 3)
        }

        findViewById<TextView>(R.id.historyAddress2Tv).setOnClickListener {
            val intent = Intent(this, HistoryAddressNewActivity::class.java)
            startActivityForResult(intent, 4)
        }

    }

    /**
     * Collapses the delivery card and shows the pickup header and history link. Enabling
     * bottomFoldCardView and disabling topFoldLl makes the folded card the tap target that calls
     * showAddressEditor, which undoes each change made here. Visibility switches in the same call
     * as each animation starts, not after it ends.
     */
    private fun showAddressSummary() {
        findViewById<CardView>(R.id.bottomFoldCardView).isEnabled = true

        findViewById<LinearLayoutCompat>(R.id.topFoldLl).isEnabled = false

        findViewById<LinearLayoutCompat>(R.id.topFoldLl).startAnimation(
            AlphaAnimation(1.0f, 0.0f).apply {
                duration = 400
            }
        )
        findViewById<LinearLayoutCompat>(R.id.topFoldLl).visibility = View.GONE

        // 头部地址区显示
        findViewById<LinearLayout>(R.id.topAddressLl).visibility = View.VISIBLE
        // Slides in from 20 px above while fading in; AnimationSet(true) makes both parts share
        // the set's interpolator and 400 ms duration.
        findViewById<LinearLayout>(R.id.topAddressLl).startAnimation(
            AnimationSet(true).apply {
                addAnimation(
                    TranslateAnimation(
                        0f,
                        0f,
                        -20f,
                        0f
                    )
                )
                addAnimation(AlphaAnimation(0.0f, 1.0f))
                duration = 400
            }
        )

        findViewById<TextView>(R.id.historyAddress1Tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.historyAddress1Tv).startAnimation(
            AnimationSet(true).apply {
                addAnimation(AlphaAnimation(0.0f, 1.0f))
                duration = 400
            }
        )

        // 底部地址区隐藏
        findViewById<CardView>(R.id.receiveCardView).visibility = View.GONE
        // Slides 1000 px downward while fading to 0.8 alpha over 250 ms.
        findViewById<CardView>(R.id.receiveCardView).startAnimation(
            AnimationSet(true).apply {
                addAnimation(
                    TranslateAnimation(
                        0f,
                        0f,
                        0f,
                        1000f
                    )
                )
                addAnimation(AlphaAnimation(1.0f, 0.8f))
                duration = 250
            }
        )
    }

    /**
     * Opens the delivery card and collapses the pickup header and history link. The enabled flags
     * swap so topFoldLl becomes the tap target that calls showAddressSummary.
     */
    private fun showAddressEditor() {
        findViewById<CardView>(R.id.bottomFoldCardView).isEnabled = false

        findViewById<LinearLayoutCompat>(R.id.topFoldLl).isEnabled = true

        findViewById<LinearLayoutCompat>(R.id.topFoldLl).visibility = View.VISIBLE

        findViewById<LinearLayoutCompat>(R.id.topFoldLl).startAnimation(
            AlphaAnimation(0.0f, 1.0f).apply {
                duration = 400
            }
        )

        // 头部地址区隐藏
        val animatorHide = AnimationUtils.loadAnimation(this, R.anim.custom1_animation)
        // Uses an XML animation resource rather than one built in code; it is attached and started
        // right before the view goes GONE.
        findViewById<LinearLayout>(R.id.topAddressLl).animation = animatorHide
        animatorHide.startNow()
        findViewById<LinearLayout>(R.id.topAddressLl).visibility = View.GONE

        // 历史地址区隐藏
        findViewById<TextView>(R.id.historyAddress1Tv).startAnimation(
            AnimationSet(true).apply {
                addAnimation(AlphaAnimation(1.0f, 0.0f))
                duration = 400
            }
        )
        findViewById<TextView>(R.id.historyAddress1Tv).visibility = View.GONE

        // 底部地址区显示
        findViewById<CardView>(R.id.receiveCardView).startAnimation(
            AnimationSet(true).apply {
                // The card rises from 1000 px below while fading in over 250 ms, the reverse of
                // the slide in showAddressSummary.
                addAnimation(
                    TranslateAnimation(
                        0f,
                        0f,
                        1000f,
                        0f
                    )
                )
                addAnimation(AlphaAnimation(0.0f, 1.0f))
                duration = 250
            }
        )
        findViewById<CardView>(R.id.receiveCardView).visibility = View.VISIBLE
    }

    /**
     * Wires four view-model results: the address result, the two per-side save results and smart
     * recognition. Each observer ignores results whose data is null.
     */
    override fun observeData() {
        // 完成
        viewModel.addressLiveData.observeResult {
            // With a start address, the returned bean becomes the destination for
            // HelpSendTakeActivity; otherwise it goes back to the caller under "Bean" with result
            // code 1.
            it.data?.let {
                if (startAddress != null) {
                    openSendTakeActivity(it)
                } else {
                    val intent = Intent().apply {
                        putExtra("Bean", it)
                    }
                    setResult(1, intent)
                    finish()
                }
            }
        }
        viewModel.quLiveData.observeResult {
            // The returned id replaces the one parsed from quId, so the caller gets the saved
            // record's id. Both observers set their own flag before checking the other's, so the
            // second save to complete sends the pair; if only one completes, the screen stays
            // open.
            it.data?.let {
                quDone = true
                quAddressBean!!.id = it.id
                Log.d("AddressTrace", "SongQuAddressActivity quAddressData = ${it.id}, shouDone = ${shouDone}")

                if (shouDone) {
                    val intent = Intent().apply {
                        putExtra("qu_bean", quAddressBean)
                        putExtra("shou_bean", shouAddressBean)
                    }
                    setResult(400, intent)
                    finish()
                }
            }
        }

        // Delivery counterpart of the observer above, copying the saved id into shouAddressBean.
        viewModel.shouLiveData.observeResult {
            it.data?.let {
                shouDone = true
                Log.d("AddressTrace", "SongQuAddressActivity shouAddressData = ${it.id}, quDone = $quDone")

                shouAddressBean!!.id = it.id
                if(quDone) {
                    val intent = Intent().apply {
                        putExtra("qu_bean", quAddressBean)
                        putExtra("shou_bean", shouAddressBean)
                    }
                    setResult(400, intent)
                    finish()
                }
            }

        }
        // 智能识别
        viewModel.discernLiveData.observeResult {
            // An empty city counts as a failed recognition, and neither form changes.
            it.data?.let {
                if (it.city.isNotEmpty()) {
                    applyDiscernResult(it)
                } else {
                    showToast("地址识别失败")
                }
            }
        }
    }

    /**
     * Routes by resultCode, then requestCode. 400 with request 2 forwards a returned AddressBean
     * to HelpSendTakeActivity, and 400 with any other request passes a PoiBean to onSelectPoi. 500
     * with request 1 or 5, and 600 with request 3 or 4, fill the pickup or delivery form. Every
     * other combination is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.d("AddressTrace", "SongQuAddressActivity onActivityResult 搜索地址返回 requestCode = $requestCode, resultCode = $resultCode")

        if (resultCode == 400) {
            if (requestCode == 2) {
                data?.run {
                    getParcelableExtra<AddressBean>("Bean")?.let {
                        openSendTakeActivity(it)
                    }
                }
            } else {
                //地图选点返回
                data?.run {
                    // Map results carry a PoiBean rather than an AddressBean, under the same
                    // "Bean" key.
                    val bean = getParcelableExtra<PoiBean>("Bean")
                    bean?.let {
                        onSelectPoi(it, requestCode)
                    }
                }
            }
        } else if (resultCode == 500) {
            data?.run {
                val bean = getParcelableExtra<AddressBean>("Bean")
                bean?.let {
                    Log.d("AddressTrace", "搜索地址返回 500 ${bean == null}" + ", ${it.address == null}")
                    if (requestCode == 1) {
                        setData(it)
                    } else if (requestCode == 5) {

                        Log.d("LatLngTrace", "搜索的 收货地址经纬度66666 resultCode = $resultCode = ${it.lat}, shouLng = ${it.lng}")

                        setData2(it)
                    }

                }

            }
        } else if (resultCode == 600) {
            data?.run {
                val bean = getParcelableExtra<AddressBean>("Bean")
                bean?.let {
                    if (requestCode == 3) {
                        setData(it)
                    } else if (requestCode == 4) {

                        Log.d("LatLngTrace", "历史地址的 收货地址经纬度55555 resultCode = $resultCode = ${it.lat}, shouLng = ${it.lng}")

                        setData2(it)
                    }

                }

            }
        }

    }


    /**
     * quSmartInput picks the side. Example: after typing into etAddressSmart2 and tapping
     * smartDiscern2Tv, the flag is false, so the delivery place, name, phone and coordinates are
     * overwritten. The detail address joins province, city, area and town with no separator, so
     * "A", "B", "C" and "D" give "ABCD".
     */
    private fun applyDiscernResult(discernBean: DiscernBean) {
        if (quSmartInput) {
            // quId is not touched, so a recognized address keeps any id set by an earlier setData.
            quLat = discernBean.lat.toString()
            quLng = discernBean.lng.toString()
            Log.d("LatLngTrace", "取货地址经纬度222222 quLat = $quLat, quLng = $quLng")


            findViewById<TextView>(R.id.tvAddressName).text = discernBean.place
            findViewById<TextView>(R.id.sendAddressTv).text = discernBean.place //快递下单取货地址显示
            quAddress = discernBean.province + discernBean.city + discernBean.area + discernBean.town
            findViewById<EditText>(R.id.etName).setText(discernBean.name)
            findViewById<EditText>(R.id.etPhone).setText(discernBean.phone)


        } else {

            // Logged before the assignment below, so it records the coordinates being replaced.
            Log.d("LatLngTrace", "收货地址经纬度222222 shouLat = $shouLat, shouLng = $shouLng")

            shouLat = discernBean.lat.toString()
            shouLng = discernBean.lng.toString()
            findViewById<TextView>(R.id.tvAddressName2).text = discernBean.place
            shouAddress = discernBean.province + discernBean.city + discernBean.area + discernBean.town
            findViewById<EditText>(R.id.etName2).setText(discernBean.name)
            findViewById<EditText>(R.id.etPhone2).setText(discernBean.phone)
        }


    }

    /**
     * 填充取货地址表单数据
     * @param bean
     * 取货人
     */
    private fun setData(bean: AddressBean?) {
        // A null bean leaves the form unchanged. Only the first bean sets addressId and switches
        // the view model to edit mode; later beans refill the fields but keep that id.
        if (bean == null) return

        if (!viewModel.editMode) {
            viewModel.addressId = bean.id
            viewModel.editMode = true
        }

        // This bean becomes the object that the gender, confirm and POI handlers write into.
        viewModel.address = bean

        findViewById<EditText>(R.id.etName).setText(
            Editable
                .Factory.getInstance().newEditable(bean.name)
        )
        findViewById<EditText>(R.id.etPhone).setText(
            Editable
                .Factory.getInstance().newEditable(bean.phone)
        )
        findViewById<EditText>(R.id.etHouseNumber).setText(
            Editable.Factory.getInstance()
                .newEditable(
                    bean.floor
                )
        )
        findViewById<TextView>(R.id.tvAddressName).text = bean.place
        findViewById<TextView>(R.id.sendAddressTv).text = bean.place //快递下单取货地址显示
        findViewById<TextView>(R.id.tvAddressDetail).text = bean.address
        // sex 1 checks rbMan, sex 0 checks rbWoman, and null or any other value leaves both
        // unchecked.
        findViewById<RadioButton>(R.id.rbMan).isChecked =
            bean.sex?.toInt() == 1
        findViewById<RadioButton>(R.id.rbWoman).isChecked =
            bean.sex?.toInt() == 0

        // These fields feed the validate methods, so a history or search pick also decides the
        // pickup id sent with the save.
        quId = bean.id.toString()
        quAddress = bean.address
        quLat = bean.lat
        quLng = bean.lng

        Log.d("LatLngTrace", "SongQuAddressActivity setData() 取货地址经纬度4444444 quLat = $quLat, quLng = $quLng")


        // Rewrites the pickup labels from viewModel.address, which is now this bean, and makes
        // llAddress visible.
        showAddressInfo()
    }

    /**
     * 填充收货地址表单数据
     * @param bean
     * 收货人
     */
    private fun setData2(bean: AddressBean?) {
        // Unlike setData, this never touches the view model, so edit mode and addressId come only
        // from pickup beans.
        if (bean == null) return

        findViewById<EditText>(R.id.etName2).setText(
            Editable
                .Factory.getInstance().newEditable(bean.name)
        )
        findViewById<EditText>(R.id.etPhone2).setText(
            Editable
                .Factory.getInstance().newEditable(bean.phone)
        )
        findViewById<EditText>(R.id.etHouseNumber2).setText(
            Editable.Factory.getInstance()
                .newEditable(
                    bean.floor
                )
        )
        findViewById<TextView>(R.id.tvAddressName2).text = bean.place
        findViewById<TextView>(R.id.tvAddressDetail2).text =
            bean.address

        // The id copied here is what the validate methods parse into the delivery bean.
        shouId = bean.id.toString()
        shouAddress = bean.address
        shouLat = bean.lat
        shouLng = bean.lng

        Log.d("LatLngTrace", "SongQuAddressActivity setData2() 收货地址经纬度4444444 shouLat = $shouLat, shouLng = $shouLng")
    }

    /**
     * 打开帮我送去
     * @param end
     * 收货地址
     */
    fun openSendTakeActivity(end: AddressBean) {
        // Needs startAddress and taskType, both dereferenced with !!. The caller's "isActivity"
        // extra is passed on, and this screen finishes so back navigation skips it.
        val intent = Intent(this, HelpSendTakeActivity::class.java)
        intent.putExtra("Type", 1)
        intent.putExtra("PosStart", startAddress!!)
        intent.putExtra("PosEnd", end)
        intent.putExtra("Task", taskType!!)
        intent.putExtra("isActivity", this.intent.getStringExtra("isActivity"))
        this.startActivity(intent)
        this.finish()
    }

    /**
     * Binds searchResults to rvPoiList. Tapping an item copies it into viewModel.address and hides
     * the suggestion panel; tapping the panel itself also hides it.
     */
    private fun setupPoiList() {
        poiAdapter = object :
            RecyclerAdapter<SearchResultObject.SearchResultData>(searchResults) {
            override fun RecyclerViewHolder.bindData(
                item: SearchResultObject.SearchResultData,
                position: Int
            ) {
                setText(R.id.poiname, item.title)

                setText(R.id.address, item.address)
            }

            override fun getLayoutIdByType(viewType: Int): Int {
                return R.layout.search_poiaddress_list_item2
            }
        }
        poiAdapter.setListener {
            onItemClick {
                data, pos, view ->
                val latLng = data.latLng
                // Only pickup state changes through this path.
                applyPoiToModel(PoiBean(data.address, data.title, latLng))

                findViewById<LinearLayoutCompat>(R.id.llAddressPoi).visibility = View.GONE
            }

        }
        findViewById<RecyclerView>(R.id.rvPoiList).adapter = poiAdapter

        findViewById<LinearLayoutCompat>(R.id.llAddressPoi).setOnClickListener {
            findViewById<LinearLayoutCompat>(R.id.llAddressPoi).visibility = View.GONE
        }
    }

    /**
     * Only the two map request codes change anything; any other code or a null bean leaves both
     * forms as they are.
     */
    private fun onSelectPoi(poiBean: PoiBean?, requestCode: Int) {

        poiBean?.apply {
            Log.d("AddressTrace", "SongQuAddressActivity 搜索地址返回 onSelectPoi title=${title}, address=${address} latLng=${latLng.latitude},${latLng.longitude}")
            // Pickup picks also update sendAddressTv, and unlike setData they keep the current
            // quId.
            if (requestCode == quMapRequestCode) {
                findViewById<TextView>(R.id.tvAddressName).text = title

                findViewById<TextView>(R.id.sendAddressTv).text = title

                quAddress = address
                quLat = latLng.latitude.toString()
                quLng = latLng.longitude.toString()
                Log.d("LatLngTrace", "搜索地址 地图选点 取货地址经纬度111111  quLat,quLng = $quLat,$quLng")
            } else if (requestCode == shouMapRequestCode) {
                findViewById<TextView>(R.id.tvAddressName2).text = title
                shouAddress = address
                shouLat = latLng.latitude.toString()
                shouLng = latLng.longitude.toString()
                Log.d("LatLngTrace", "搜索地址 地图选点 收货地址经纬度111111  shouLat shouLng = $shouLat,$shouLng")

            }


        }

    }

    /**
     * Only viewModel.address and the pickup labels change; quLat, quLng and quAddress, which both
     * validate methods send, keep their previous values.
     */
    private fun applyPoiToModel(poiBean: PoiBean) {
        viewModel.address.place = poiBean.title

        viewModel.address.address = poiBean.address

        viewModel.address.lat =
            poiBean.latLng.latitude.toString()
        viewModel.address.lng =
            poiBean.latLng.longitude.toString()

        showAddressInfo()
    }


    /**
     * Reads viewModel.address rather than the per-side fields, so the labels show whatever setData
     * or applyPoiToModel last stored there.
     */
    private fun showAddressInfo() {
        findViewById<LinearLayout>(R.id.llAddress).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tvAddressName).text = viewModel.address.place
        findViewById<TextView>(R.id.sendAddressTv).text = viewModel.address.place
        findViewById<TextView>(R.id.tvAddressDetail).text = viewModel.address.address
    }

}
