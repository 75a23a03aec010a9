/*
 * Shows an invite-friends screen that loads invite data, fills in the poster URL, share link,
 * invite code and friend list, and makes the toolbar more opaque as the page scrolls. The two
 * share buttons download the poster on an IO thread and send it to WeChat as an image message with
 * a 120x120 thumbnail, either to a chat or to the timeline, then close the screen. The QR-code
 * button builds a dialog from the share link and invite code and keeps its root layout in
 * dialogLayout. After storage permission is granted, toSave renders that layout to a bitmap and
 * writes it as a JPEG under DCIM. The fields are written by the request's success handler and read
 * later by click handlers, so a click before the response arrives sees only what the intent
 * supplied.
 */
package com.qualanex.runfish.mine.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.net.BaseResponse
import com.qualanex.runfish.bean.Data
import com.qualanex.runfish.bean.InviteFriendBean
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.image.GlideUtils
import com.qualanex.runfish.widget.MyScrollView
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.MathUtils
import com.solrebex.toolslibrary.utils.MediaStoreUtils
import com.solrebex.toolslibrary.utils.ToolbarUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import com.solrebex.toolslibrary.utils.showToast
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.xuexiang.xui.utils.StatusBarUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.invite_new_activity.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import pub.devrel.easypermissions.AfterPermissionGranted
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class InviteNewActivity: BaseActivity(), MyScrollView.OnScrollListener {
    private val className = this::class.java.name

    private var wxApi: IWXAPI? = null
    /**
     * Starts as the "image" intent extra and is replaced by poster_image when the invite request
     * succeeds; both share buttons show a toast and do nothing while it is empty.
     */
    private var posterUrl :String ="" //图片地址
    /**
     * Passed to encodeQrCode in the dialog; the QR image is only set when this is non-blank.
     */
    private var shareUrl :String ="" //分享地址
    private var inviteCode :String = "" //邀请码
    /**
     * Stored from the response, but the dialog branch that checks it does nothing with it.
     */
    private var shareImage :String ="" //接口返回的图片url
    /**
     * Reassigned on every showQrcodeDialog call, so toSave renders the most recently opened
     * dialog; toSave reads it with !!, so a dialog must have been opened first.
     */
    private var dialogLayout: LinearLayout? = null //保存整个邀请dialog，方便后续转图片


    override fun getLayoutId() = R.layout.invite_new_activity



    override fun initData() {

    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        Log.e("Pty_Activity","activity enter ==> $className")
        StatusBarUtils.initStatusBarStyle(this, false)
        ToolbarUtils.initToolbar(toolbar)
        val toolbarHeight = ToolbarUtils.getStatusBarHeight()
        // Sizes topTempLl to the status bar height so it fills the strip above the toolbar;
        // onScrollChanged later tints it together with the toolbar.
        AppUtils2.setViewSize(topTempLl,ViewGroup.LayoutParams.MATCH_PARENT,toolbarHeight)
        topTempLl.setBackgroundColor(Color.parseColor(""))
        toolbar.setNavigationOnClickListener { finish() }
        tvBarTitle.text=""
        toolbar.elevation=0f
        toolbar.setBackgroundColor(Color.parseColor(""))
        scrollView.setOnScrollListener(this)
        val imageUrl = intent.getStringExtra("image")
        // A null or empty extra leaves posterUrl empty until the network response fills it.
        if(!imageUrl.isNullOrEmpty()) posterUrl = imageUrl
        //分享到微信
        invite2WxTv.setOnClickListener {
            if (posterUrl.isEmpty()) {
                showToast("")
                return@setOnClickListener
            }
            shareToWeChat(false)
            // The screen closes right after the share starts; the download chain's Disposable is
            // not kept, so nothing cancels it when the activity finishes.
            finish()
        }
        //微信朋友圈
        invite2PyqTv.setOnClickListener {
            if (posterUrl.isEmpty()) {
                showToast("")
                return@setOnClickListener
            }
            shareToWeChat(true)
            finish()
        }
        //显示弹窗
        invite2QrcodeTv.setOnClickListener {
            showQrcodeDialog()
        }
        // Must be set before any share click, because shareToWeChat dereferences wxApi with !!.
        wxApi = WXAPIFactory.createWXAPI(this, "", false)
        wxApi?.registerApp("")
        loadInviteData()
    }


    /**
     * Returns with a toast if WeChat is missing. Otherwise it builds the request off the main
     * thread and hands it to sendReq on the main thread. The scene is the timeline when isCircle
     * is true and a single chat otherwise. Any exception from opening the URL, decoding or scaling
     * goes to the error consumer, which only prints the stack trace.
     */
    private fun shareToWeChat(isCircle: Boolean) {
        if (!wxApi!!.isWXAppInstalled) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT)
                    .show()
            return
        }
        //异步下载图片，获取bitmap
        Observable.create(ObservableOnSubscribe<SendMessageToWX.Req> { emitter ->
            val urlConnection = URL(posterUrl)
            val inputStream = urlConnection.openStream()
            // use closes the stream after decoding, whether or not decoding throws.
            val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
            // The thumbnail is forced to 120 by 120 whatever the poster's aspect ratio; its bytes
            // go into thumbData, while the full bitmap goes into the image object.
            var thumb = Bitmap.createScaledBitmap(bitmap, 120, 120, true) //缩略图
            val wxImageObject = WXImageObject(bitmap)
            val wxMediaMessage = WXMediaMessage()
            wxMediaMessage.mediaObject = wxImageObject
            val bytes: ByteArray? = ConvertUtils.bitmap2Bytes(thumb)
            wxMediaMessage.thumbData = bytes
            val req = SendMessageToWX.Req()
            // The transaction id ends with the current millisecond time, so two requests made in
            // different milliseconds get different ids.
            req.transaction = appendTimestampPublic("")
            req.message = wxMediaMessage
            req.scene = if (isCircle) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
            // The observable emits one request and never calls onComplete.
            emitter.onNext(req)
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<SendMessageToWX.Req?> {
                    wxApi!!.sendReq(it)
                }, Consumer<Throwable> { it.printStackTrace() })
    }

    /**
     * Turns the scroll offset into an opacity. For example, scrollY 134 gives 134/670 = 0.2, and
     * 0.2 × 255 gives alpha 51. Any scrollY of 670 or more is capped at a scale of 1 and gives
     * full alpha 255.
     */
    override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        var scale = MathUtils.divide(scrollY, 670, 2)
        if (scale>1)scale=1.0
        //根据滑动距离算出百分比 并换算为255的透明度
        val alpha =MathUtils.multiply(scale,255,0)
        // Both views get the same white with the same alpha, so the toolbar and the status-bar
        // strip fade in as one band.
        toolbar.setBackgroundColor(  Color.argb( alpha.toInt(),255,255, 255))
        topTempLl.setBackgroundColor(Color.argb( alpha.toInt(),255,255, 255))
    }


    /**
     * Inflates a fresh view on every call. The QR image and the code text are set only when the
     * data has already loaded; otherwise those views keep what the layout gives them.
     */
    @SuppressLint("InflateParams")
    private fun showQrcodeDialog() {
        val mDialogView = LayoutInflater.from(this).inflate(R.layout.invite_new_dialog, null)
        dialogLayout =  mDialogView.findViewById(R.id.dialogLl)
        val qrcodeIv = mDialogView.findViewById<ImageView>(R.id.qrcode_iv)
        val codeTv = mDialogView.findViewById<TextView>(R.id.code_tv)
        val saveTv = mDialogView.findViewById<TextView>(R.id.save_tv)
        val closeIv = mDialogView.findViewById<ImageView>(R.id.close_iv)

        val dialog = AlertDialog.Builder(this).create()
        // setContentView comes after show so that it replaces the content AlertDialog installs
        // when it is first shown.
        dialog.show()
        // Tapping outside does not dismiss the dialog; only the close icon and the save button do.
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setContentView(mDialogView)
        dialog.window?.setGravity(Gravity.CENTER)
        if (shareUrl.isNotBlank()) {
            qrcodeIv.setImageBitmap(encodeQrCode(shareUrl, 400, 400))
        }
        if (inviteCode.isNotBlank()) {
            codeTv.text = "$inviteCode"
        }
        if (shareImage.isNotBlank()) {
            // 弹窗中不使用该图片
        }
        closeIv.setOnClickListener {
            dialog.dismiss()
        }
        saveTv.setOnClickListener {
            // Hiding the save button before rendering keeps it out of the image that toSave later
            // draws from dialogLayout, which still holds this view after the dialog is dismissed.
            saveTv.visibility =View.GONE
            dialog.dismiss()
            // Request code 10001 matches @AfterPermissionGranted on toSave, so EasyPermissions
            // calls toSave once both storage permissions are held.
            requestPermission(10001, permissions)//先动态申请权限然后保存到本地
        }
    }


    companion object {
        /**
         * A null prefix yields only the millisecond timestamp; otherwise the timestamp is appended
         * to the prefix.
         */
        private fun appendTimestampPublic(file: String?): String {
            return if (file == null) {
                System.currentTimeMillis().toString()
            } else file + System.currentTimeMillis()
        }
        val permissions: List<String> = listOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
    }



    /**
     * 动态申请到权限后保存到相册
     */
    @AfterPermissionGranted(10001)
    private fun toSave() {
        val format: DateFormat = SimpleDateFormat("")
        // Renders the layout from the last opened dialog; the !! throws if no dialog was ever
        // shown.
        val bitmap = MediaStoreUtils.viewToBitmap(dialogLayout!!)
        saveBitmap(bitmap, "" + format.format(Date()) + ".JPEG")
    }

    /**
     * Chooses DCIM/Camera for one brand and DCIM for every other brand, deletes any file already
     * at that path, and writes the bitmap as JPEG at quality 90. The toast appears only when
     * compress reports success. I/O errors are printed and swallowed, and the media-scanner
     * broadcast is sent in every case.
     */
    private fun saveBitmap(bitmap: Bitmap, bitName: String) {
        val fileName: String
        val file: File
        fileName = if (Build.BRAND.equals("", ignoreCase = true)) {
            Environment.getExternalStorageDirectory().path + "/DCIM/Camera/" + bitName
        } else {
            Environment.getExternalStorageDirectory().path + "/DCIM/" + bitName
        }
        file = File(fileName)
        Log.d("InviteDebug", "" + file)
        if (file.exists()) {
            file.delete()
        }
        try {
            val out = FileOutputStream(file)
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush()
                out.close()
                showToast("已保存到相册")
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // 通知图库更新
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$fileName")))
    }

    /**
     * Configures a RequestLaunch and then runs it by hand. It reads the callbacks the builder
     * stored and creates a BaseResponse by reflection to carry view status. It then launches the
     * request in lifecycleScope and posts each outcome to liveData, which observeLiveData watches.
     */
    private fun loadInviteData() {
        // 请求状态通过liveData通知页面
        val liveData = MutableLiveData<BasicResultProvider<*>>()
        if (!liveData.hasActiveObservers()) {
            // The LiveData was created just above, so it has no observers yet and observeLiveData
            // is always attached.
            observeLiveData(liveData)
        }
        val requestLaunch = RequestLaunch<BaseResponse<InviteFriendBean>>()
        // LOADING_NO makes the later check skip posting a loading state, so this request shows no
        // loading dialog.
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
        requestLaunch.requestApi { netApi.getInviteFriend() }
        requestLaunch.onSuccess {
            // The !! throws if a successful response has no data. This block runs as
            // onSuccessCallBack inside the coroutine, so such a throw reaches the exception
            // handler and is posted as an error.
            val inviteResponse = data!!
            Log.d("InviteDebug","${inviteResponse.code}")
            shareUrl = inviteResponse.url
            inviteCode = inviteResponse.code
            shareImage = inviteResponse.image
            posterUrl = inviteResponse.poster_image      //海报
            Log.d("InviteDebug","${inviteResponse.url}")
            Log.d("InviteDebug","${inviteResponse.poster_image}")
            inviteCountTv.text = inviteResponse.number.toString()
            moneyTv.text = inviteResponse.money
            // An empty list shows the placeholder and hides the list container.
            if (inviteResponse.data.isEmpty()) {
                emptyInviteLl.visibility = View.VISIBLE
                rvLl.visibility = View.GONE
            } else {
                emptyInviteLl.visibility = View.GONE
                rvLl.visibility = View.VISIBLE
                initRecyclerView(inviteResponse.data)
            }
        }
        // Each status falls back to a default when its builder callback was not set: a toast for
        // errors, a dialog for loading, and no loading text.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val viewLoadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: ""
        // 反射创建结果对象，用于携带加载和错误状态
        val clz = BaseResponse::class.java
        // Requires BaseResponse to have a no-argument constructor; isAccessible lets it be called
        // even when it is not public.
        val constructor = clz.getDeclaredConstructor()
        constructor.isAccessible = true
        val provider: BasicResultProvider<*> = constructor.newInstance()
        if (viewLoadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = viewLoadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        // lifecycleScope runs on the main thread and is cancelled when the activity is destroyed,
        // so liveData.value can be set directly in both the body and the handler.
        lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            // The same provider is reused for errors; only its msgBean is replaced before it is
            // posted.
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, bean)
            liveData.value = provider
        }) {
            // If no request block was registered, a ServerException with code 100800 is raised and
            // handled like any other failure.
            val result = requestLaunch.requestCallBack?.invoke(this)
                    ?: throw NetExceptionHandle.ServerException(100800, "")
            // A result code outside the configured success list becomes a ServerException carrying
            // the server's message, so onSuccess never runs for it.
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            // On success the result itself is posted; provider only has its status updated.
            liveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            // Completion is reported only on the success path; a thrown exception skips it.
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }
    /**
     * Builds a vertical list of invited friends with a single item layout. Each row loads the
     * avatar as a circle, shows the nickname, and puts the mobile field in timeTv. Each call
     * installs a new adapter over the given list.
     */
    private fun initRecyclerView(inviteData: MutableList<Data>) {
        val mLinearLayoutManager = LinearLayoutManager(this)
        mLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        friendRv.layoutManager = mLinearLayoutManager
        val adapter = object : RecyclerAdapter<Data>(inviteData) {
            override fun RecyclerViewHolder.bindData(item: Data, position: Int) {
                val ivAvatar = getView<ImageView>(R.id.avatarIv)
                val tvName = getView<TextView>(R.id.nameTv)
                val tvTiem = getView<TextView>(R.id.timeTv)
                GlideUtils.loadCircle(ivAvatar, item.avatar)
                tvName.text = item.nickname
                tvTiem.text = item.mobile
            }

            override fun getLayoutIdByType(position: Int): Int {
                return R.layout.invite_item
            }

        }
        adapter.setListener { onItemClick { _, _, _ ->
            // 点击条目无操作
        } }
        friendRv.adapter =  adapter
    }
}
