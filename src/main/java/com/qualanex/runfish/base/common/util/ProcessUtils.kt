/*
 * Reads a process name from /proc/<pid>/cmdline and returns its first line, trimmed.
 */
package com.qualanex.runfish.base.common.util

import android.text.TextUtils
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

/**
 * 读取进程名称
 */
fun readProcessName(pid: Int): String? {
    var reader: BufferedReader? = null
    var processName: String? = null
    try {
        reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
        processName = reader.readLine()
        if (!TextUtils.isEmpty(processName)) {
            // Trimming every character up to space also strips NUL bytes at the ends, which
            // cmdline uses as separators.
            processName = processName!!.trim { it <= ' ' }
        }
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        // Any failure gives null, and the finally block still closes the reader.
        return null
    } finally {
        try {
            reader?.close()
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
    }
    return processName
}
