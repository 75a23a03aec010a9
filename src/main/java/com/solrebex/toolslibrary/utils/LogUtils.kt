/*
 * Keeps one instance whose flag gates Log.d; both companion d functions check it on every call.
 */
package com.solrebex.toolslibrary.utils

import android.util.Log

/**
 * Debug log that the application switches on or off once (BaseApplication.isLogEnabled).
 */
class LogUtils private constructor() {
    /**
     * Logging is on until setLogEnabled(false) is called.
     */
    private var logEnabled = true

    fun setLogEnabled(enabled: Boolean) {
        logEnabled = enabled
    }

    companion object {
        private val instance = LogUtils()

        fun getInstance(): LogUtils = instance

        fun d(tag: String, msg: Any?) {
            if (instance.logEnabled) {
                // A null message is logged as an empty string.
                Log.d(tag, msg?.toString() ?: "")
            }
        }

        fun d(msg: Any?) = d("LogUtils", msg)
    }
}
