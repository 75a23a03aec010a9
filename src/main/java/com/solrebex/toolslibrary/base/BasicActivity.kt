package com.solrebex.toolslibrary.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.requestCoroutine
import com.solrebex.basiclib.R
import com.solrebex.toolslibrary.library.picture.PictureHelper
import com.solrebex.toolslibrary.net.BasicListBeanRepository
import com.solrebex.toolslibrary.net.IListViewProvider
import com.solrebex.toolslibrary.net.bindListView
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.net.bean.NetMsgBean
import com.solrebex.toolslibrary.widget.dialog.LoadingDialog
import com.solrebex.toolslibrary.widget.dialog.LoadingDialogFactory
import pub.devrel.easypermissions.EasyPermissions

/**
 * Base of every screen: lays out getLayoutId(), then runs the hooks initView, initMap,
 * observeData and initData, and shows each request's state (loading dialog or view, toast, status
 * view) as its NetMsgBean asks.
 */
abstract class BasicActivity : AppCompatActivity() {
    private var loadingDialog: LoadingDialog? = null
    private var statusViewManager: StatusViewManager? = null
    private var pictureHelper: PictureHelper? = null

    abstract fun getLayoutId(): Int

    protected open fun initView(savedInstanceState: Bundle?) {}

    open fun initMap(savedInstanceState: Bundle?) {}

    protected open fun observeData() {}

    protected open fun initData() {}

    /**
     * Called again when the error view's retry button is tapped.
     */
    open fun onRetry(msgBean: NetMsgBean) {
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView(savedInstanceState)
        initMap(savedInstanceState)
        observeData()
        initData()
    }

    fun <T : BasicResultProvider<*>> LiveData<T>.observeResult(onSuccess: (T) -> Unit) {
        observe(this@BasicActivity) { result ->
            if (showNetStatus(result.msgBean)) {
                onSuccess(result)
            }
        }
    }

    @JvmName("observeResultOf")
    fun <T : BasicResultProvider<*>> observeResult(liveData: LiveData<T>, success: (T) -> Unit) {
        liveData.observeResult(success)
    }

    /**
     * Shows the request's state only; the result itself is handled by the caller.
     */
    fun <T : BasicResultProvider<*>> observeLiveData(liveData: LiveData<T>) {
        liveData.observeResult { }
    }

    /**
     * Whether the layout's root keeps clear of the status bar.
     */
    fun setFitsSystemWindow(fits: Boolean) {
        findViewById<ViewGroup>(android.R.id.content).getChildAt(0)?.fitsSystemWindows = fits
    }

    /**
     * Shows or hides the layout's title bar (layout_title_bar), where it has one.
     */
    fun showTitleBar(show: Boolean) {
        findViewById<View>(R.id.titleBar)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Shows what msgBean asks for; true when it is a success.
     */
    fun showNetStatus(msgBean: NetMsgBean): Boolean {
        return BasicStatusHandler.show(msgBean, ::showLoading, ::hideLoading, ::showStatusView)
    }

    fun showLoading(msg: String) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(msg)
            loadingDialog?.show(supportFragmentManager, "loading")
        }
    }

    fun hideLoading() {
        loadingDialog?.dismissAllowingStateLoss()
        loadingDialog = null
        statusViewManager?.showStatus(NetMsgBean())
    }

    private fun showStatusView(msgBean: NetMsgBean) {
        val manager = statusViewManager ?: StatusViewManager(
            this,
            (findViewById<ViewGroup>(android.R.id.content)).getChildAt(0),
            R.layout.layout_status_loading,
            R.layout.layout_status_error,
            R.layout.layout_status_empty,
            0
        ).also {
            it.setOnRetryClickListener(object : StatusViewManager.OnRetryClickListener {
                override fun onRetry(msgBean: NetMsgBean) = this@BasicActivity.onRetry(msgBean)
            })
            statusViewManager = it
        }
        manager.showStatus(msgBean)
    }

    /**
     * A request of the screen itself: its state shows here, its result goes to onSuccess.
     */
    inline fun <reified T : BasicResultProvider<*>> request(noinline block: RequestLaunch<T>.() -> Unit) {
        val liveData = MutableLiveData<T>()
        liveData.observeResult { }
        requestCoroutine(liveData, lifecycleScope, block = block)
    }

    fun <T> bindList(listHelper: BasicListBeanRepository<T, *, *>, provider: IListViewProvider) {
        listHelper.bindListView(this, provider)
    }

    /**
     * Starts a picture picker for this screen; the chosen pictures come to onImagesSelected.
     */
    fun imagePicker(): PictureHelper = PictureHelper(this).also { pictureHelper = it }

    /**
     * The pictures the picker gave (after crop and compression when asked), with the picker's
     * identification.
     */
    open fun onImagesSelected(paths: List<String>, identification: String?) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        pictureHelper?.handleActivityResult(requestCode, resultCode, data, false, object : PictureHelper.Callback {
            override fun onResult(imagePaths: List<String>, identification: String?) =
                onImagesSelected(imagePaths, identification)

            override fun onFailure() {}
        })
    }

    fun requestPermission(requestCode: Int, permissions: List<String>) {
        EasyPermissions.requestPermissions(this, "", requestCode, *permissions.toTypedArray())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
