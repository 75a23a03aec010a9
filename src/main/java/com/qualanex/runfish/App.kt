package com.qualanex.runfish

import com.qualanex.runfish.base.di.getModules
import com.qualanex.runfish.image.AppUtils2
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.bean.NetMsgBean
import com.solrebex.toolslibrary.net.bean.NetRequestConfig
import com.tencent.map.geolocation.TencentLocationManager
import okhttp3.OkHttpClient
import org.koin.core.module.Module

/**
 * The application: its request config (every request carries the stored login token in the
 * "token" header; the server's success code is 1), its Koin modules, and the SDKs that start only
 * once the user has agreed to the privacy policy.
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
        return NetRequestConfig(okHttpBuilder = builder, successCode = listOf(1))
    }

    override fun createNetMsgBean(msgBean: NetMsgBean, e: Throwable): NetMsgBean = msgBean

    override fun getKoinModules(): List<Module> = getModules()

    /**
     * Starts what needs the privacy consent: location.
     */
    fun initSdk() {
        TencentLocationManager.setUserAgreePrivacy(true)
    }
}
