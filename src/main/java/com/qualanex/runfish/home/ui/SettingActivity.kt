/*
 * Settings screen that wires menu rows to account pages, feedback, a version check, cache
 * clearing, logout, the privacy article and a customer-service dial action. initView builds the
 * views, then asynchronously fetches service info, storing it in serviceBean and showing its tel.
 * Tapping the version row asks VMSetting to check; observeData reacts to versionLiveData by
 * showing an update or up-to-date dialog. Confirming the update runs startUpdate, which keeps the
 * DownloadManager in appUpdateManager so onDestroy can cancel a running download.
 */
package com.qualanex.runfish.home.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextPaint
import android.util.Log
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import com.qualanex.runfish.App
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.ArticleActivity
import com.qualanex.runfish.base.common.ui.MenuItem
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.base.common.util.formatSize
import com.qualanex.runfish.base.common.util.deleteRecursively
import com.qualanex.runfish.bean.ServiceBean
import com.qualanex.runfish.bean.Versiondata
import com.qualanex.runfish.home.vm.VMSetting
import com.qualanex.runfish.widget.dialog.CustomTipsDialog
import com.qualanex.runfish.widget.dialog.SimpleCallback
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.utils.PhoneUtils
import com.solrebex.toolslibrary.utils.showToast
import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.manager.DownloadManager

class SettingActivity : BaseActivity() {

    /**
     * Supplies the version-check results observed below and the cache size shown on the cache row.
     */
    private val viewModel by viewModels<VMSetting>()

    /**
     * 清除缓存对话框
     */
    private val cacheDialog = CustomTipsDialog()

    /**
     * 已最新版本对话框
     */
    private val latestDialog = CustomTipsDialog()

    /**
     * 更新对话框
     */
    private val updateDialog = CustomTipsDialog()

    /**
     * 客服服务
     */
    private var serviceBean: ServiceBean? = null

    /**
     * Only is_have values 1 and 0 show a dialog; null data, null versiondata or any other value
     * shows nothing.
     */
    override fun observeData() {
        viewModel.versionLiveData.observeResult { result ->
            result.data?.let { versionBean ->
                val versiondata = versionBean.versiondata
                if (versiondata != null) {
                    if (versiondata.is_have == 1) { //有新版本
                        updateDialog.setTipsContent("检测更新",
                            "最新版本为v" + versiondata.newversion, "取消", "立即更新",
                            object : SimpleCallback {
                                override fun onSuccess() {
                                    // Uses the same versiondata captured from this result, so the
                                    // download matches what the dialog announced.
                                    startUpdate(versiondata)
                                }

                                override fun onError() {}
                            })
                        updateDialog.show(supportFragmentManager, updateDialog.javaClass.name)
                    } else if (versiondata.is_have == 0) { //没有新版本
                        // The empty first button text leaves only the acknowledge button, whose
                        // callbacks do nothing.
                        latestDialog.setTipsContent("检测更新",
                            "当前版本为最新版本，无需更新", "", "我知道了",
                            object : SimpleCallback {
                                override fun onSuccess() {}
                                override fun onError() {}
                            })
                        latestDialog.show(supportFragmentManager, latestDialog.javaClass.name)
                    }
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        initViews()
        // Runs after initViews so servicePhoneTv already has its click handler; if the request
        // fails or returns no data, serviceBean stays null and a tap shows the no-phone toast.
        request<NetResult<ServiceBean>> {
            requestApi { netApi.getServiceNew() }
            onSuccess {
                data?.let {
                    this@SettingActivity.serviceBean = it
                    findViewById<TextView>(R.id.servicePhoneTv).text = it.tel
                }
            }
            loadingStatus {
                ViewLoadingStatus.LOADING_NO
            }
        }
    }

    private fun initViews() {
        findViewById<Toolbar>(R.id.toolbar).run {
            setNavigationOnClickListener {
                finish()
            }
            findViewById<TextView>(R.id.tvBarTitle).text = ""
        }
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor("#00FFFFFF"))
        findViewById<MenuItem>(R.id.miAccountSecurity).setOnClickListener {
            startActivity(Intent(this@SettingActivity,AccountSecurityActivity::class.java))
        }
        findViewById<MenuItem>(R.id.miFeedback).setOnClickListener {
            startActivity(Intent(this@SettingActivity,FeedbackActivity::class.java))
        }
        // The version subtitle is a fixed string, not read from the installed package.
        findViewById<MenuItem>(R.id.miVersion).setSubMenu("v2.1.0")
        findViewById<MenuItem>(R.id.miVersion).setOnClickListener {
            viewModel.checkVersion()
        }
        // Measured once on entry for the subtitle only.
        val size = viewModel.calculateCacheSize(this)
        findViewById<MenuItem>(R.id.miCache).setSubMenu(formatSize(size))
        findViewById<MenuItem>(R.id.miCache).setOnClickListener {
            // Measured again on each tap so the dialog and toast use the current size; a size of 0
            // shows no dialog at all.
            val cacheSize = viewModel.calculateCacheSize(this)
            if (cacheSize > 0) {
                cacheDialog.setTipsContent("确定删除所有缓存",
                    "已缓存的图片等信息将会被清除", "取消", "确定",
                    object : SimpleCallback {
                        override fun onSuccess() {
                            clearCacheFiles(cacheSize)
                        }

                        override fun onError() {}
                    })
                cacheDialog.show(supportFragmentManager, cacheDialog.javaClass.name)
            }
        }
        findViewById<TextView>(R.id.btnLogout).setOnClickListener {
            App.loginOut()
        }
        findViewById<MenuItem>(R.id.miAgreement).setOnClickListener {
            Intent(this, ArticleActivity::class.java).run {
                putExtra("ArticleName", "privacy_policy")
                startActivity(this)
            }
        }
        findViewById<TextView>(R.id.servicePhoneTv).setOnClickListener {//拨打客服电话
            // isNullOrEmpty covers both a null serviceBean and an empty tel, so the !! below is
            // reached only with a non-null bean.
            if (serviceBean?.tel.isNullOrEmpty()) {
                showToast("暂无客服电话")
                return@setOnClickListener
            }
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:" + serviceBean!!.tel)
            intent.setData(data)
            startActivity(intent)
        }
        // 给客服电话添加下划线
        val paint: TextPaint = findViewById<TextView>(R.id.servicePhoneTv).getPaint()
        // OR-ing keeps the paint's existing flags and only adds underlining.
        paint.flags = paint.flags or Paint.UNDERLINE_TEXT_FLAG // 下划线
    }

    /**
     * Deletes both cacheDir and filesDir; the toast reports the size measured before deletion, and
     * the subtitle is set to "0K" instead of being measured again.
     */
    private fun clearCacheFiles(cacheSize: Long) {
        cacheDir.deleteRecursively()
        filesDir.deleteRecursively()
        val formatSize = formatSize(cacheSize)
        showToast("成功清除${formatSize}缓存")
        findViewById<MenuItem>(R.id.miCache).setSubMenu("0K")
    }

    private fun startUpdate(vData: Versiondata) {
        Log.e("northwindapp", "SettingActivity app检测更新 startUpdate")
        // enforce equal to 1 makes the upgrade forced; any other value leaves it optional.
        val uiConfig = UpdateConfiguration().setEnableLog(true)
            .setJumpInstallPage(true).setDialogButtonTextColor(-1).setShowNotification(true).setShowBgdToast(false)
            .setForcedUpgrade(vData.enforce == 1)
        // Kept in a field so onDestroy can reach the same manager.
        appUpdateManager = DownloadManager.getInstance(this)
        appUpdateManager!!.setApkName("paotuiyu.apk").setApkUrl(vData.downloadurl)
            .setSmallIcon(R.drawable.logo)
            .setShowNewerToast(true)
            .setConfiguration(uiConfig)
            .setApkVersionCode(PhoneUtils.getAppVersionCode().toInt() + 1).setApkVersionName(vData.newversion)
            .setApkSize(vData.packagesize).setApkDescription(vData.upgradetext)
            .download()
    }

    private var appUpdateManager: DownloadManager? = null
    /**
     * Cancels only a download still in progress; if startUpdate never ran, appUpdateManager is
     * null and nothing happens.
     */
    override fun onDestroy() {
        super.onDestroy()
        appUpdateManager?.let {
            if (it.isDownloading()) {
                it.cancel()
            }
        }
    }

    /**
     * Layout providing the toolbar, menu rows, logout button and servicePhoneTv looked up above.
     */
    override fun getLayoutId() = R.layout.activity_setting

}
