package com.qualanex.runfish

import android.os.Looper
import com.qualanex.runfish.base.di.getModules
import com.qualanex.runfish.bean.LocationBean
import com.qualanex.runfish.image.AppUtils2
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.bean.NetMsgBean
import com.solrebex.toolslibrary.net.bean.NetRequestConfig
import com.solrebex.toolslibrary.utils.PathUtils
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import okhttp3.OkHttpClient
import org.koin.core.module.Module

/**
 * The application: its request config (every request carries the stored login token in the
 * "token" header; the server's codes 1 and -1 reach the result handlers, -1 being a quote the
 * screens warn of as addresses too close), its Koin modules, and the SDKs that start only once the
 * user has agreed to the privacy policy.
 */
class App : BaseApplication() {

    companion object {
        lateinit var instance: App
            private set

        /**
         * Forgets the login; the next protected action asks for a login again.
         */
        fun loginOut() {
            AppUtils2.logout()
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        if (AppUtils2.isRegistered()) {
            initSdk()
        }
    }

    override fun createRequestConfig(): NetRequestConfig {
        val builder = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("token", AppUtils2.getToken()).build())
        }
        return NetRequestConfig(okHttpBuilder = builder, successCode = listOf(1, -1))
    }

    override fun createNetMsgBean(msgBean: NetMsgBean, e: Throwable): NetMsgBean = msgBean

    override fun getKoinModules(): List<Module> = getModules()

    /**
     * Starts what needs the privacy consent: location.
     */
    fun initSdk() {
        TencentLocationManager.setUserAgreePrivacy(true)
    }

    /**
     * One location fix with its city and address, or null when locating fails.
     */
    fun mLocationResult(result: (LocationBean?) -> Unit) {
        val manager = TencentLocationManager.getInstance(this)
        val request = TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
        manager.requestLocationUpdates(request, object : TencentLocationListener {
            override fun onLocationChanged(location: TencentLocation, error: Int, reason: String?) {
                manager.removeUpdates(this)
                result(if (error == TencentLocation.ERROR_OK) LocationBean(location.latitude, location.longitude, location.city ?: "", location.address ?: "") else null)
            }

            override fun onStatusUpdate(name: String?, status: Int, desc: String?) {}
        }, Looper.getMainLooper())
    }

    fun getLocation(result: (LocationBean?) -> Unit) = mLocationResult(result)

    fun requestLocation(result: (LocationBean?) -> Unit) = mLocationResult(result)

    /**
     * Makes the folders that signatures and images are saved in.
     */
    fun prepareForSave() {
        listOf(PathUtils.savePath, PathUtils.IMAGE_PATH)
    }

    fun initFileDir() = prepareForSave()
}
