/*
 * Reads this app's own package info and reports its version code and version name as strings.
 */
package com.solrebex.toolslibrary.utils

import com.solrebex.toolslibrary.base.BaseApplication

object PhoneUtils {
    /**
     * The getter queries PackageManager again on every access.
     */
    private val packageInfo
        get() = BaseApplication.getAppContext().let { it.packageManager.getPackageInfo(it.packageName, 0) }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun getAppVersionCode(): String = packageInfo.versionCode.toString()

    /**
     * A missing version name becomes "".
     */
    @JvmStatic
    fun getAppVersionName(): String = packageInfo.versionName ?: ""
}
