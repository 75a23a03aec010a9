package com.solrebex.toolslibrary.net.bean

import okhttp3.OkHttpClient

/**
 * The application's request settings: its OkHttp builder, the reply codes that mean success and
 * the paging keys.
 */
class NetRequestConfig(
    var okHttpBuilder: OkHttpClient.Builder? = null,
    var successCode: List<Int> = listOf(200),
    var pageInitial: Int = 1,
    var pageSizeInitial: Int = 10,
    var pageKey: String = "page",
    var pageSizeKey: String = "limit"
)
