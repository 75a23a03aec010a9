package com.solrebex.toolslibrary.utils

import com.solrebex.toolslibrary.base.BaseApplication
import java.io.File

/**
 * The folders where the application saves files, under its files folder and named after the app.
 */
object PathUtils {
    private var appName = "app"

    fun setAppName(name: String) {
        appName = name
    }

    private fun dir(name: String): String {
        val dir = File(BaseApplication.getAppContext().filesDir, "$appName/$name")
        dir.mkdirs()
        return dir.path + File.separator
    }

    val PATH_FILE get() = dir("file")
    val CACHE_PATH get() = dir("cache")
    val COMPRESS_PATH get() = dir("compress")
    val IMAGE_PATH get() = dir("image")
    val savePath get() = dir("save")
    val saveDir get() = savePath
}
