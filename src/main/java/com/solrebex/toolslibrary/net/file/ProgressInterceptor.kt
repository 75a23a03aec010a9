/*
 * An OkHttp interceptor that passes responses through unchanged unless the request has a non-empty
 * "Calldown" header. In that case the body is wrapped in ProgressResponseBody, together with the
 * request URL.
 */
package com.solrebex.toolslibrary.net.file

import android.text.TextUtils
import okhttp3.Interceptor
import okhttp3.Response

class ProgressInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())
        if (!TextUtils.isEmpty(chain.request().headers["Calldown"])) {
            response = response.newBuilder()
                .body(
                    ProgressResponseBody(
                        response.body!!, chain.request().url.toString()
                    )
                )
                .build()
        }
        return response
    }
}
