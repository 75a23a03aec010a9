/*
 * Wraps image picking, cropping and compression for an activity or fragment host, and hands the
 * final file paths to a Callback. openPicker launches the image picker; the host must then pass
 * its activity results to handleActivityResult. That method routes a pick or camera result through
 * dispatchResults, which may start a crop first; the crop result comes back through
 * handleActivityResult as a second step. Compression runs off the main thread in
 * compressAndDispatch, with an optional loading dialog. The fragment field, when set, takes
 * priority over the activity for every launch, FragmentManager and Context lookup.
 */
package com.solrebex.toolslibrary.library.picture

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.solrebex.basiclib.R
import com.solrebex.toolslibrary.base.BaseApplication
import com.qualanex.runfish.image.AppUtils
import com.solrebex.toolslibrary.utils.EmptyUtils
import com.solrebex.toolslibrary.utils.MediaStoreUtils
import com.solrebex.toolslibrary.utils.MimeUtils
import com.solrebex.toolslibrary.utils.PathUtils
import com.solrebex.toolslibrary.utils.livedata.bindLifecycle
import com.solrebex.toolslibrary.widget.dialog.LoadingDialog
import com.solrebex.toolslibrary.widget.dialog.LoadingDialogFactory
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.SelectionCreator
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Date
import top.zibin.luban.Luban

/**
 * [PictureHelper]图片选择器封装
 *
 */
class PictureHelper : Parcelable {

    /**
     * The three request codes are 20000, 20001 and 20002, so the host must not use these values
     * for its own results, or handleActivityResult will treat them as picture results.
     */
    companion object {
        /** 拍照请求码 */
        private const val REQUEST_TAKE_PHOTO = 20000

        /** 图片剪切请求码 */
        private const val REQUEST_CROP = REQUEST_TAKE_PHOTO + 1

        /** 图片选择请求码 */
        private const val REQUEST_CHOOSE = REQUEST_TAKE_PHOTO + 2


        /**
         * writeToParcel writes nothing and createFromParcel uses the no-argument constructor, so a
         * helper rebuilt from a parcel starts with default settings and no activity or fragment.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<PictureHelper> {
            override fun createFromParcel(source: Parcel): PictureHelper = PictureHelper(source)
            override fun newArray(size: Int): Array<PictureHelper?> = arrayOfNulls(size)
        }
    }

    /** 摄像机路径 */
    private var cameraPath: String? = null

    /** fragment实例 */
    private var fragment: Fragment? = null

    /** 是否需要裁剪 */
    private var cropEnabled: Boolean = false

    /** 是否需要压缩 */
    private var compressEnabled: Boolean = false

    /** 识别码 */
    private var identification: String? = null

    /** 图片选择器构建实例 */
    private var selectionCreator: SelectionCreator? = null

    /** 回调接口 */
    private var callback: PictureHelper.Callback? = null

    /** 另一种最大可选数, 默认:0(使用全局配置) */
    private var maxSelectable: Int = 0

    /** 图类型时，可选取的最大数据 */
    private var maxSelectCount = 1

    /** 弹框加载实例 */
    protected var loadingDialog: LoadingDialog? = null

    /** 是否启用原图 */
    private var originalEnabled = true

    /** 压缩图片时是否显示等待 */
    private var showLoading = true

    /** 裁剪宽高比X */
    private var aspectRatioX = 1

    /** 裁剪宽高比Y */
    private var aspectRatioY = 1

    /** 全局配置的默认值 */
    private val maxSelectableLazy: Lazy<Int> = lazy { BaseApplication.instance().getMaxSelectable() }

    /** 图像裁剪配置 */
    private val cropOptionsLazy: Lazy<UCrop.Options> = lazy {
        // Built once, on the first read of cropOptions, so the aspect ratio and colours are
        // captured at that moment.
        UCrop.Options().apply {
            setCompressionFormat(Bitmap.CompressFormat.JPEG)
            setCompressionQuality(90)
            setStatusBarColor(AppUtils.getApp().resources.getColor(R.color.primaryColor))
            setToolbarColor(AppUtils.getApp().resources.getColor(R.color.primaryColor))//工具栏颜色
            setToolbarWidgetColor(AppUtils.getApp().resources.getColor(R.color.whiteColor))//工具栏UI颜色
            withAspectRatio(aspectRatioX.toFloat(), aspectRatioY.toFloat())//宽高比
            //自由裁剪
            if (aspectRatioX == 1 && aspectRatioY == 1) {
                setFreeStyleCropEnabled(true)
            } else {
                setFreeStyleCropEnabled(false)
            }
        }
    }


    private var activity: AppCompatActivity? = null

    fun setActivity(activity: AppCompatActivity?) {
        this.activity = activity
    }

    fun setFragment(fragment: Fragment?) {
        this.fragment = fragment
    }


    /**
     * Uses the fragment's child manager when a fragment is set, otherwise the activity's manager;
     * it throws if neither is set.
     */
    private val fragmentManager: FragmentManager
        get() {
            return if (fragment != null) {
                fragment!!.childFragmentManager
            } else {
                activity!!.supportFragmentManager//activity
            }
        }

    /**
     * 设置识别码
     *
     * @param identification 识别码
     */
    fun setIdentification(identification: String): PictureHelper {
        this.identification = identification
        return this
    }

    /**
     * 设置最大选择数
     *
     * @param maxSelectCount 最大选择数
     */
    fun setMaxSelectCount(maxSelectCount: Int): PictureHelper {
        // Values of zero or below become 1, so -3 or 0 both allow a single pick.
        this.maxSelectCount = if (maxSelectCount > 0) maxSelectCount else 1
        return this
    }

    /**
     * 设置是否启用原图
     *
     * @param originalEnabled 是否启用原图
     */
    fun setOriginalEnabled(originalEnabled: Boolean): PictureHelper {
        this.originalEnabled = originalEnabled
        return this
    }

    /**
     * 设置是否需要裁剪
     *
     * @param cropEnabled 是否需要裁剪
     */
    fun setCropEnabled(cropEnabled: Boolean): PictureHelper {
        this.cropEnabled = cropEnabled
        return this
    }

    /**
     * 设置是否需要压缩
     *
     * @param compressEnabled 是否需要压缩
     */
    fun setCompressEnabled(compressEnabled: Boolean): PictureHelper {
        this.compressEnabled = compressEnabled
        return this
    }

    /**
     * 设置是否显示等待中框
     *
     * @param showLoading 是否显示等待中
     * @return this
     */
    fun setShowLoading(showLoading: Boolean): PictureHelper{
        this.showLoading = showLoading
        return this
    }


    /**
     * 打开选择器
     */
    fun openPicker() {
        // A new creator is built whenever the field is null, using the fragment as the picker
        // source if present, otherwise the activity.
        val selectionCreator: SelectionCreator = this.selectionCreator ?: run {
            val matisse: Matisse = fragment?.let {
                Matisse.from(it)
            } ?: Matisse.from(activity)
            matisse.choose(MimeType.ofImage(), true)
                    .theme(R.style.Zhihu)
                    .countable(true)
                    .originalEnable(originalEnabled)
                    .captureStrategy(CaptureStrategy(true, "${context.packageName}.fileProvider"))//第二个参数需要与清单文件中的一致
                    .maxSelectable(maxSelectCount)
                    .capture(true)
                    .addFilter(MaxSizeFilter(320, 320, 5 * 1024 * 1024))
                    .gridExpectedSize(context.resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(1)
                    .thumbnailScale(0.85f)
                    .imageEngine(GlideEngine())
        }
        // The picker's result arrives in the host's onActivityResult with REQUEST_CHOOSE and must
        // be forwarded to handleActivityResult.
        selectionCreator.forResult(REQUEST_CHOOSE)//请求码
    }


    /**
     * 结果处理
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data  数据
     * @param isAddMediaStore 是否需要存到相册
     * @param callback 回调接口，主要返回数据
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, isAddMediaStore: Boolean, callback: Callback?) {
        // A cancelled result, a null intent or a null callback is silently ignored, so the
        // callback gets neither onResult nor onFailure in those cases.
        if (resultCode == Activity.RESULT_OK && callback != null && data != null) {
            // A crop result always carries exactly one output path, so it goes straight to
            // compression or the callback and is never cropped again.
            if (requestCode == REQUEST_CROP) { // 裁剪
                val outputPath = UCrop.getOutput(data)?.path
                if (outputPath != null) {
                    val list = arrayListOf<String>()
                    list.add(outputPath)
                    if (compressEnabled) { // 启用压缩
                        // The fragment is the lifecycle owner when it is set; otherwise the
                        // activity is, which must then be non-null.
                        fragment?.run {
                            compressAndDispatch(list, this, callback) //compress
                        }?:run {
                            compressAndDispatch(list, activity!!, callback) //compress
                        }
                    } else { // 禁用压缩
                        callback.onResult(list, identification)
                    }
                } else {
                    callback.onFailure()
                }
            } else if (requestCode == REQUEST_CHOOSE) { // 图片选择
                // A picked list may go on to cropping in dispatchResults, in which case the
                // callback fires only later, on the REQUEST_CROP result.
                val result = Matisse.obtainPathResult(data)
                if (EmptyUtils.isNotEmpty(result)) {// 不为空
                    dispatchResults(result, callback)
                } else {
                    callback.onFailure()
                }
            } else if (requestCode == REQUEST_TAKE_PHOTO) { // 拍照
                // Requires cameraPath to be set before this result arrives; the file's existence
                // decides between success and onFailure.
                if (File(cameraPath!!).exists()) { // 存在
                    if (isAddMediaStore) {// 添加到媒体库
                        MediaStoreUtils.addImageToGallery(AppUtils.getApp(), cameraPath)
                    }
                    val list = arrayListOf<String>()
                    list.add(cameraPath!!)
                    dispatchResults(list, callback)
                } else {
                    callback.onFailure()
                }
            }
        }
    }

    /**
     * dispatch
     *
     * @param paths    路径
     * @param callback 回调
     */
    private fun dispatchResults(paths: List<String>, callback: Callback) {
        // Only the first path's MIME type is checked, and the list must not be empty; both callers
        // check for an empty list first.
        val mimeType: String? = MimeUtils.getMimeType(paths[0])
        // Cropping needs exactly one non-GIF image. For example, a single JPEG is cropped, while
        // two JPEGs or one GIF skip cropping and go to compression or the callback.
        if (cropEnabled && (paths.size == 1) && !"image/gif".equals(mimeType!!, ignoreCase = true)) { // 启用裁剪  单选 且 是非gif图切割
            // Returns without calling the callback; the flow resumes when the crop result reaches
            // handleActivityResult.
            startCrop(paths[0], cropOptions)
        } else {
            if (compressEnabled) { // 启用压缩
                fragment?.run {
                    compressAndDispatch(paths, this, callback) //compress
                }?:run {
                    compressAndDispatch(paths, activity!!, callback) //compress
                }
            } else { // 禁用压缩
                callback.onResult(paths, this.identification)
            }
        }
    }

    /**
     * 压缩非gif图片后回调，gif图片原样返回
     */
    private fun compressAndDispatch(paths: List<String>, activity: LifecycleOwner, callback: Callback) {
        // The work runs on the IO scheduler and results are observed on the main thread; the
        // subscription is tied to the given lifecycle owner through bindLifecycle.
        val observable = Observable.create(object : ObservableOnSubscribe<Any> {
            override fun subscribe(emitter: ObservableEmitter<Any>) {
                val list = arrayListOf<String>() // 需要压缩
                val gifList = arrayListOf<String>() // 不需要压缩
                // Splits the paths by MIME type: GIFs are kept untouched and all other images are
                // sent to compression.
                for (mimeType in paths) {
                    val type = MimeUtils.getMimeType(mimeType)
                    if ("image/gif".equals(type!!, ignoreCase = true)) {
                        gifList.add(mimeType)
                    } else {
                        list.add(mimeType)
                    }
                }
                // get() compresses synchronously on the IO thread. ignoreBy receives
                // maxSelectable, or the global default when maxSelectable is zero or below.
                val files = Luban.with(AppUtils.getApp())
                        .ignoreBy(if (maxSelectable <= 0) globalMaxSelectable else maxSelectable)
                        .load(list)
                        .setTargetDir(PathUtils.COMPRESS_PATH)
                        .get()
                // The output lists GIFs first, then the compressed files. For example, [a.jpg,
                // b.gif] yields [b.gif, compressed a.jpg], so the original order is not preserved.
                files.forEach {
                    gifList.add(it.absolutePath)
                }
                emitter.onNext(gifList)
                emitter.onComplete()
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.bindLifecycle(activity).subscribe(
                object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                        // Any dialog still showing is closed before a new one is created, so only
                        // one loading dialog is referenced at a time.
                        dismissLoading()
                        // 显示加载弹框
                        if (showLoading) {
                            loadingDialog = LoadingDialogFactory.create("处理中.,.")
                            loadingDialog?.show(fragmentManager)
                        }
                    }

                    // The list built in subscribe is the only value emitted, which is why the cast
                    // to List<String> holds.
                    override fun onNext(data: Any) {
                        dismissLoading()
                        callback.onResult(data as List<String>,identification)
                    }

                    // Any exception from MIME lookup or compression ends here as onFailure, and
                    // the dialog is closed.
                    override fun onError(e: Throwable) {
                        callback.onFailure()
                        dismissLoading()
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * 启动裁剪
     *
     * @param paths  路径
     * @param options 裁剪配置
     */
    private fun startCrop(paths: String, options: UCrop.Options) {
        // The output file is named after the current time in milliseconds, with a .jpg extension,
        // inside CACHE_PATH; the directory is created if missing.
        val targetDir = PathUtils.CACHE_PATH + Date().time.toString() + ".jpg"
        val target = File(PathUtils.CACHE_PATH)
        if (!target.exists()) {
            target.mkdirs()
        }
        val uCrop: UCrop = UCrop.of(Uri.fromFile(File(paths)), Uri.fromFile(File(targetDir)))
        uCrop.withOptions(options)
        // Starting from the fragment routes the crop result to the fragment's onActivityResult;
        // otherwise it goes to the activity's.
        fragment?.apply {
            uCrop.start(context!!, this, REQUEST_CROP)
        }?:run {
            uCrop.start(activity!!, REQUEST_CROP)
        }
    }

    /**
     * 关闭弹框
     */
    private fun dismissLoading() {
        // The dialog is closed and its reference cleared only if it is currently showing;
        // otherwise the reference is kept.
        if (loadingDialog != null && loadingDialog?.dialog != null && loadingDialog?.dialog!!.isShowing) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    /**
     * 获取Context
     *
     * @return Context
     */
    private val context: Context
        get() = if (fragment != null) {
            // Uses the fragment's host activity when a fragment is set, so it throws if the
            // fragment is detached.
            fragment!!.activity!!
        } else activity!!

    /**
     * 释放
     */
    fun release() {
        // Once the host references are cleared, setActivity or setFragment must be called before
        // the helper is used again.
        dismissLoading()
        activity = null
        fragment = null
        callback = null

    }

    /**
     * 构造器
     */
    private constructor()

    /**
     * Also calls initPictureConfig on the application, once for each helper created this way.
     */
    constructor(activity: AppCompatActivity) {
        this.activity = activity
        BaseApplication.instance().initPictureConfig()
    }



    /**
     * There are no file descriptors to report, so the result is 0.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    /**
     * Ignores the parcel contents and delegates to the private constructor, so every field keeps
     * its default value.
     */
    constructor(source: Parcel) : this()

    /**
     * 获取裁剪参数实例
     *
     * @return UCrop.Options object
     */
    val cropOptions: UCrop.Options
        get() = cropOptionsLazy.value

    /**
     * 获取全局配置的默认值
     *
     * @return 数量
     */
    private val globalMaxSelectable: Int
        get() = maxSelectableLazy.value

    /**
     * 返回回调
     */
    interface Callback {
        /**
         * 正常返回
         *
         * @param imagePaths 图片路径
         * @param identification 识别信息
         */
        fun onResult(imagePaths: List<String>, identification: String?)

        /**
         * 失败
         */
        fun onFailure()
    }

}
