package com.solrebex.toolslibrary.net

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the application's OkHttp client and builds the Retrofit instances on it. The system
 * property [BASE_URL_KEY], when set, replaces every base URL (points the app at another server).
 */
object NetManager {
    const val BASE_URL_KEY = "runfish.api.url"
    private var httpBuilder: OkHttpClient.Builder = OkHttpClient.Builder()

    val client: OkHttpClient by lazy { httpBuilder.build() }

    fun registerHttpBuilder(builder: OkHttpClient.Builder) {
        httpBuilder = builder
    }

    fun getRetrofit(baseUrl: String, client: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_KEY) ?: baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
