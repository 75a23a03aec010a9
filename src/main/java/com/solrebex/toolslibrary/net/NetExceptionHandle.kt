/*
 * Maps any Throwable to a ResponseThrowable that carries the original, a numeric code and a user
 * message. A ServerException keeps the server's code and message. Known HTTP, parsing, timeout and
 * connection failures get codes 1001 to 1004 with fixed messages, and anything else gets UNKNOWN
 * with its own message.
 */
package com.solrebex.toolslibrary.net

import com.google.gson.JsonParseException
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Turns any request failure into a code and a message for the user.
 */
object NetExceptionHandle {
    const val UNKNOWN = 1000
    const val PARSE_ERROR = 1001
    const val NETWORK_ERROR = 1002
    const val HTTP_ERROR = 1003
    const val TIMEOUT_ERROR = 1004

    /**
     * The server answered, but with a code outside successCode.
     */
    class ServerException(val code: Int, val msg: String?) : RuntimeException(msg)

    class ResponseThrowable(throwable: Throwable, val code: Int, val errormsg: String) : Exception(throwable)

    fun handleException(e: Throwable): ResponseThrowable {
        return when (e) {
            is ServerException -> ResponseThrowable(e, e.code, e.msg ?: "")
            is HttpException -> ResponseThrowable(e, HTTP_ERROR, "网络错误(${e.code()})")
            is JsonParseException, is JSONException -> ResponseThrowable(e, PARSE_ERROR, "解析错误")
            is SocketTimeoutException -> ResponseThrowable(e, TIMEOUT_ERROR, "连接超时")
            is ConnectException, is UnknownHostException -> ResponseThrowable(e, NETWORK_ERROR, "网络连接失败")
            else -> ResponseThrowable(e, UNKNOWN, e.message ?: "未知错误")
        }
    }
}
