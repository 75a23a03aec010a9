/*
 * Builds the process-wide state that the rest of the library reads. onCreate stores this object as
 * the singleton and creates an app-scoped ViewModelStore. It then asks the subclass for a
 * NetRequestConfig, passes its OkHttp builder to NetManager, sets logging, measures the screen,
 * starts Koin with the base module plus the subclass modules, and derives the app name used for
 * paths. Because instance and requestConfig are lateinit, anything that reads them before onCreate
 * has assigned them throws. parseError turns a throwable into a NetMsgBean and then gives the
 * subclass the last word through createNetMsgBean.
 */
package com.solrebex.toolslibrary.base

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.os.Process
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.a.a.g
import com.solrebex.basiclib.R
import com.solrebex.toolslibrary.di.AppModules
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.NetManager
import com.solrebex.toolslibrary.net.bean.NetMsgBean
import com.solrebex.toolslibrary.net.bean.NetRequestConfig
import com.solrebex.toolslibrary.utils.ActivityStackManager
import com.qualanex.runfish.image.AppUtils
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.PathUtils
import com.solrebex.toolslibrary.utils.PinyinUtils
import org.koin.android.ext.koin.androidContext
import java.io.File
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.core.module.Module

abstract class BaseApplication : Application(), ViewModelStoreOwner {
    /**
     * Starts at 480 by 800 and keeps those values only until initScreenSize overwrites them during
     * onCreate.
     */
    var screenWidth: Int = 480
        private set
    var screenHeight: Int = 800
        private set
    /**
     * Assigned once in onCreate from createRequestConfig. Every alias below returns this same
     * object, so each alias throws if it is read before then.
     */
    lateinit var requestConfig: NetRequestConfig
    // the names its callers use for requestConfig
    fun getNetRequestConfig() = requestConfig
    fun getNetResultConfig() = requestConfig
    fun appConfig() = requestConfig
    fun getAppConfig() = requestConfig
    fun getDomainConfig() = requestConfig
    fun getNetConfig() = requestConfig
    fun netConfig() = requestConfig
    /**
     * A Kotlin getter named netConfig compiles to getNetConfig(), which would clash with the
     * function of that name above. The JvmName annotation gives the getter a different JVM name.
     */
    @get:JvmName("netConfigProperty")
    val netConfig get() = requestConfig
    val resultConfig get() = requestConfig
    val netWorkConfig get() = requestConfig
    val config get() = requestConfig
    /**
     * Created in onCreate and handed out through getViewModelStore. ViewModels kept in it outlive
     * any single activity.
     */
    private lateinit var mAppViewModelStore: ViewModelStore

    override fun getViewModelStore(): ViewModelStore {
        return mAppViewModelStore
    }

    companion object {
        /**
         * Renamed for the same reason as netConfigProperty: the default getter getInstance() would
         * clash with the companion's getInstance() function.
         */
        @get:JvmName("instanceProperty")
        lateinit var instance: BaseApplication
            private set

        fun instance(): BaseApplication = instance

        /**
         * 返回Application单例
         * @return BaseApplication
         */
        fun getInstance(): BaseApplication {
            return instance!!
        }

        /**
         * 获得全局Context
         */
        fun getAppContext(): Context {
            return instance!!
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Set before any other setup step, so that code run later in onCreate can already reach
        // getInstance() and getAppContext().
        instance = this
        mAppViewModelStore = ViewModelStore()

        // Activity tracking is registered only in the process whose name equals the package name.
        // When getProcessName finds no match it returns an empty string, so the callbacks are
        // skipped in that case too.
        if (getProcessName(this) == applicationInfo.packageName) {
            registerActivityLifecycleCallbacks(ActivityLifecycleLogger())
        }
        requestConfig = createRequestConfig()
        // The builder is optional: NetManager gets it only when the config supplies one.
        requestConfig.okHttpBuilder?.apply {
            NetManager.registerHttpBuilder(this)
        }

        AppUtils.init(this)
        //初始化LogUtils
        LogUtils.getInstance().setLogEnabled(isLogEnabled())
        g.a(this)
        initScreenSize()
        initKoin()
        initAppName()

        if (shouldHideApiWarning()) {
            hideHiddenApiWarning()
        }
    }

    private fun initKoin() {
        val moduleList = ArrayList<Module>()
        // The base module is listed first and the subclass modules are appended after it, all
        // inside a single startKoin call.
        moduleList.add(AppModules.getAppModule())

        moduleList.addAll(getKoinModules())
        startKoin {
            androidContext(this@BaseApplication)
            androidLogger(Level.ERROR)
            modules(moduleList)
        }
    }

    open fun isLogEnabled(): Boolean {
        return true
    }

    /**
     * 包含获取okHttpBuilder
     */
    abstract fun createRequestConfig(): NetRequestConfig

    /**
     * Default page size for list requests; subclasses can override it.
     */
    open fun getPageSize(): Int {
        return 200
    }

    /**
     * How many pictures a picker lets the user choose when the screen sets no count.
     */
    open fun getMaxSelectable(): Int {
        return 9
    }

    /**
     * Picking, cropping and compressing write into these folders: they are made before a picker
     * opens.
     */
    open fun initPictureConfig() {
        File(PathUtils.CACHE_PATH).mkdirs()
        File(PathUtils.COMPRESS_PATH).mkdirs()
    }

    /**
     * 是否使用隐藏API
     * */
    open fun shouldHideApiWarning(): Boolean {
        return false
    }

    /**
     * 异常时，转换NetMsgBean
     * */
    fun parseError(e: Throwable): NetMsgBean {
        // Whether a retry is allowed is decided from the original throwable, before
        // handleException converts it. Only a ServerException sets isCanRetry to true.
        val isCanRetry = e is NetExceptionHandle.ServerException
        val throwable = NetExceptionHandle.handleException(e)
        val bean = NetMsgBean(code = throwable.code, errorMsg = throwable.errormsg, isCanRetry = isCanRetry)
        // The subclass receives both the prebuilt bean and the original throwable, so it can
        // change the code or the message.
        return createNetMsgBean(bean, e)
    }

    /**
     * 供子类转换NetMsgBean
     * */
    abstract fun createNetMsgBean(msgBean: NetMsgBean, e: Throwable): NetMsgBean

    /**
     * 提供koin的modules
     * */
    abstract fun getKoinModules(): List<Module>

    fun initAppName() {
        PathUtils.setAppName(getAppPinyinName())
    }

    open fun getAppPinyinName(): String {
        val name = resources.getString(R.string.app_name)
        // Reads app_name from resources and converts it with PinyinUtils.ccs2Pinyin. initAppName
        // hands the result to PathUtils.
        return PinyinUtils.ccs2Pinyin(name)
    }

    /**
     * The size is first taken from getMetrics. If the reflective getRealSize call succeeds, its
     * values replace the first ones. For example, metrics of 1080x2160 and a real size of
     * 1080x2340 end up as 1080x2340. If reflection throws, the metrics values are kept.
     */
    open fun initScreenSize() {
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
        try {
            // prefer the real display size when it can be read
            val realSize = Point()
            Display::class.java.getMethod("getRealSize", Point::class.java).invoke(display, realSize)
            screenWidth = realSize.x
            screenHeight = realSize.y
        } catch (ignored: Exception) {
        }
    }

    /**
     * 隐藏反射警告
     * */
    open fun hideHiddenApiWarning() {
        try {
            val clazz = Class.forName("android.content.pm.PackageParser\$Package")
            val declaredConstructor = clazz.getDeclaredConstructor(String::class.java)
            declaredConstructor.setAccessible(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val clazz = Class.forName("android.app.ActivityThread")
            val currentActivityThread = clazz.getDeclaredMethod("currentActivityThread")
            currentActivityThread.setAccessible(true)
            val activityThread = currentActivityThread.invoke(null)
            val mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.setAccessible(true)
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Searches the running processes for the current pid. Returns an empty string when the list is
     * null or no entry matches.
     */
    open fun getProcessName(context: Context): String {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = Process.myPid()
        val runningAppProcesses = am.runningAppProcesses
        if (runningAppProcesses != null) {
            for (processInfo in runningAppProcesses) {
                if (processInfo.pid == pid) {
                    return processInfo.processName
                }
            }
        }
        return ""
    }

    /**
     * Pushes each created activity onto ActivityStackManager and pops it when destroyed. Nothing
     * is tracked when getInstance() returns null, and the other callbacks do nothing.
     */
    internal class ActivityLifecycleLogger : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            //管理activity
            ActivityStackManager.getInstance()?.pushActivity(activity)
        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityResumed(activity: Activity) {

        }

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityDestroyed(activity: Activity) {
            //管理activity
            ActivityStackManager.getInstance()?.popActivity(activity)
        }
    }
}
