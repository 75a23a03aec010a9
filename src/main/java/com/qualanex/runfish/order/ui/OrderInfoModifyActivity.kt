/*
 * Edits an existing order's contact phone numbers and remark, then submits them to the server.
 * initView reads the order number, both phones and the remark from the launching intent, hides
 * whichever phone row arrived empty and wires the confirm button. bindListeners attaches a 3-4-4
 * space formatter to both phone fields and a dialog to the remark row. On confirm the inputs are
 * validated, and submitModify posts them as JSON through a RequestLaunch whose loading, error and
 * success states are pushed to a local LiveData. A successful save broadcasts an order_modify_info
 * event, sets result code 400 and closes the screen.
 */
package com.qualanex.runfish.order.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.widget.dialog.InputValidator
import com.qualanex.runfish.widget.dialog.TaskNoteDialog
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import com.solrebex.toolslibrary.utils.showToast
import kotlinx.android.synthetic.main.order_info_modify_activity.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.lang.reflect.Constructor

class OrderInfoModifyActivity : BaseActivity() {

    /**
     * Order number, sent to the server under the key no.
     */
    private var orderNo: String? = ""

    // 发货人手机号
    private var firstMobile: String? = ""
    // 收货人手机号
    private var lastMobile: String? = ""

    private var remark: String? = ""
    /**
     * One dialog instance is reused for every tap on the remark row, and its observer is replaced
     * on each tap.
     */
    private val taskNoteDialog : TaskNoteDialog = TaskNoteDialog()

    override fun getLayoutId(): Int {
        return R.layout.order_info_modify_activity
    }
    /**
     * Only compared with 1 and 2 in the confirm handler; any other value, including the initial
     * -1, checks just the visible phone rows.
     */
    private var orderStatus: Int = -1 // 订单状态

    override fun initView(savedInstanceState: Bundle?) {

        toolbar.elevation = 0f
        tvBarTitle.text = "修改订单信息"
        toolbar.setNavigationOnClickListener {
            finish()
        }
        Log.e("Pty_Activity", "activity enter ==> ${javaClass.name}")
        orderNo = intent.getStringExtra("no")
        firstMobile = intent.getStringExtra("first_mobile")
        lastMobile = intent.getStringExtra("last_mobile")
        remark = intent.getStringExtra("remark")
        // Listeners are attached before the phone fields are filled below, so those setText calls
        // pass through formatPhoneText and the prefilled numbers appear already spaced.
        bindListeners()

        // 已有订单备注 则填入
        remark?.let {
            remarkTv.text = it
        }

        // With no sender phone, that row is hidden and the receiver row is relabelled as the
        // generic contact phone; the next block handles the mirror case.
        if (firstMobile.isNullOrEmpty()) {
            firstMobileLl.visibility = View.GONE
            lastMobileTv.text = "联系人手机号"
        } else {
            firstMobileEt.setText(firstMobile)
            // Puts the cursor at the end of the possibly reformatted text.
            firstMobileEt.setSelection(firstMobileEt.text.length)
        }
        if (lastMobile.isNullOrEmpty()) {
            lastMobileLl.visibility = View.GONE
            firstMobileTv.text = "联系人手机号"
        } else {
            lastMobileEt.setText(lastMobile)
            lastMobileEt.setSelection(lastMobileEt.text.length)
        }
        tvConfirm.setOnClickListener {
            // These values still contain the display spaces; submitModify strips them.
            firstMobile = firstMobileEt.text.toString()
            lastMobile = lastMobileEt.text.toString()
            remark = remarkTv.text.toString()

            // For status 1 or 2 both numbers are required and whitespace-only input is rejected;
            // otherwise only rows left visible by initView must be non-empty.
            if(orderStatus == 2 || orderStatus == 1){
                if(firstMobile.isNullOrBlank()){
                    showToast("请输入发货人手机号")
                    return@setOnClickListener
                }
                if(lastMobile.isNullOrBlank()){
                    showToast("请输入收货人手机号")
                    return@setOnClickListener
                }
            }else{
                if (firstMobileLl.visibility == View.VISIBLE) {
                    if (firstMobile.isNullOrEmpty()) {
                        showToast("请输入联系人手机号")
                        return@setOnClickListener
                    }
                }
                if (lastMobileLl.visibility == View.VISIBLE) {
                    if (lastMobile.isNullOrEmpty()) {
                        showToast("请输入联系人手机号")
                        return@setOnClickListener
                    }
                }
            }

            submitModify()

        }
    }

    override fun initData() {
    }

    private fun submitModify() {
        val body = JSONObject()
            .put("no", orderNo)
            .put("first_mobile", if (firstMobile.isNullOrEmpty()) "" else firstMobile!!.replace(" ",""))
            .put("last_mobile", if (TextUtils.isEmpty(lastMobile)) "" else lastMobile!!.replace(" ",""))
            .put("remark", remark)

        val liveData = MutableLiveData<BasicResultProvider<*>>()
        // Fallback request block, null here; if launch.requestCallBack is also absent, the
        // coroutine below ends with ServerException 100800.
        val requestBlock: (suspend CoroutineScope.() -> NetResult<Any?>)? = null
        // The LiveData is created per call and so has no observers yet; this hooks it to the
        // activity through observeLiveData before any status is posted.
        if (!liveData.hasActiveObservers()) {
            observeLiveData(liveData)
        }
        val launch = RequestLaunch<NetResult<Any?>>()
        launch.requestApi {
            val body = body.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
            netApi.changeOrderRaw(body)
        }
        launch.onSuccess {
            Log.d("AppLog", "获修改订单信息成功")
            showToast("修改成功")
            // Subscribers to the order_modify_info key receive an empty string as the change
            // signal.
            LiveEventBus.get<String>("order_modify_info").post("")
            // Result code 400 tells the calling screen that the order was changed.
            setResult(400)
            finish()
        }

        // Each setting comes from the launch's callback if one is registered, otherwise from the
        // default: toast errors, a loading dialog and the loading text.
        val errorStatus = launch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = launch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = launch.loadingDesCallBack?.invoke() ?: "加载中..."

        // 通过反射创建结果对象，用于分发加载与错误状态
        val constructor: Constructor<NetResult<*>> = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val provider: BasicResultProvider<*> = constructor.newInstance()
        // No loading state is posted when loading is set to LOADING_NO.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        launch.onStartCallBack?.invoke()

        // Catches anything thrown inside the block, including both ServerExceptions, turns it into
        // an error bean with the chosen error status, swaps it into provider, notifies
        // onErrorCallBack and posts provider.
        lifecycleScope.launch(CoroutineExceptionHandler { _, exception ->
            val bean = exception.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", exception.message ?: bean.errorMsg)
            launch.onErrorCallBack?.invoke(exception, bean)
            liveData.value = provider
        }) {
            val result = if (launch.requestCallBack == null) {
                requestBlock?.invoke(this)
            } else {
                launch.requestCallBack?.invoke(this)
            }
            if (result == null) {
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            // A response counts as success only if its code is in the application's configured
            // successCode set; otherwise the server's own code and message become the exception.
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            // provider is marked SUCCESS, but the value posted is the response itself, followed by
            // the success and then the completion callback.
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            launch.onSuccessCallBack?.invoke(result)
            launch.onCompleteCallBack?.invoke()
        }
    }


    /**
     * Both phone fields share formatPhoneText, and the remark row opens taskNoteDialog.
     */
    private fun bindListeners() {

        firstMobileEt.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

                // Runs on every edit, including the setText calls made by formatPhoneText itself;
                // on that re-entry the text is already formatted, so nothing changes again.
                formatPhoneText(charSequence, start, before, firstMobileEt)
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })

        lastMobileEt.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                formatPhoneText(charSequence, start, before, lastMobileEt)
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })

        remarkLl.setOnClickListener {
            // validate returns null for any input; reset copies the dialog's current input into
            // remarkTv, which the confirm handler later reads as the remark.
            taskNoteDialog.setObserver(object : InputValidator {
                override fun validate(input: String): InputValidator.ValidationResult? {
                    return null
                }

                override fun reset() {
                    val content = taskNoteDialog.getInput()
                    remarkTv.text = content
                }
            })
            taskNoteDialog.show(supportFragmentManager, taskNoteDialog.javaClass.name)
        }
    }

    // 按 3-4-4 格式在手机号中插入空格
    private fun formatPhoneText(
        charSequence: CharSequence?,
        start: Int,
        before: Int,
        et: EditText
    ) {
        // A cleared field needs no formatting, and this keeps the code below from indexing an
        // empty string.
        if (charSequence == null || charSequence.isEmpty()) {
            return
        }
        val stringBuilder =
            StringBuilder()
        for (i in charSequence.indices) {
            // Spaces are dropped except those at indexes 3 and 8 of the incoming text, which
            // already sit where the 3-4-4 layout puts them.
            if (i != 3 && i != 8 && charSequence[i] == ' ') {
                continue
            } else {
                stringBuilder.append(charSequence[i])
                // When the builder reaches 4 or 9 chars without a trailing space, a space goes in
                // before the last char. Typing 13812345678 gives 138 1 at the fourth digit, 138
                // 1234 5 at the eighth, and finally 138 1234 5678.
                if ((stringBuilder.length == 4 || stringBuilder.length == 9) && stringBuilder[stringBuilder.length - 1] != ' ') {
                    stringBuilder.insert(stringBuilder.length - 1, ' ')
                }
            }
        }
        if (stringBuilder.toString() != charSequence.toString()) {
            // The cursor goes after the edited char, then shifts across an inserted or removed
            // space. Typing the fourth digit after 138 gives 1381 with start 3 and before 0; the
            // result 138 1 has a space at 3, so the index moves from 4 to 5, the end.
            var index = start + 1
            if (start < stringBuilder.length && stringBuilder[start] == ' ') {
                if (before == 0) {
                    index++
                } else {
                    index--
                }
            } else {
                // A one-char deletion that did not land on a space moves the cursor back one.
                if (before == 1) {
                    index--
                }
            }
            et.setText(stringBuilder.toString())
            // The index is capped at the new length so that setSelection stays in range.
            et.setSelection(index.coerceAtMost(stringBuilder.length))
        }else{
            // When the text is already formatted, the only case handled is a single deletion that
            // leaves a trailing space.
            if(before == 1){
                var index = start - 1
                // Deleting the 5 from 138 1234 5 leaves 138 1234 with a trailing space and start
                // 9; the space is cut and the cursor is set to 8.
                val text = et.text.toString().substring(et.text.toString().length - 1, et.text.toString().length)
                if(text == " "){
                    val strSub = stringBuilder.toString().substring(0,charSequence.toString().length-1)
                    stringBuilder.setLength(0)
                    stringBuilder.append(strSub)
                    et.setText(stringBuilder.toString() )
                    et.setSelection(index)
                }

            }
        }
    }


}
