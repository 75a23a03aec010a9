/*
 * Reads and writes string and boolean settings in one private SharedPreferences file named
 * "app_preferences".
 */
package com.solrebex.toolslibrary.utils

import android.content.Context
import android.content.SharedPreferences
import com.solrebex.toolslibrary.base.BaseApplication

/**
 * The application's stored settings (one SharedPreferences file).
 */
object PreferenceUtil {
    /**
     * The file is looked up on every access, and getSharedPreferences returns the same cached
     * instance for a given name.
     */
    private val preferences: SharedPreferences
        get() = BaseApplication.getAppContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    fun putString(key: String, value: String?) {
        // apply() writes to disk in the background. A null value removes the key.
        preferences.edit().putString(key, value).apply()
    }

    fun getString(key: String): String {
        // A missing key reads as "".
        return preferences.getString(key, "") ?: ""
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return preferences.getBoolean(key, defValue)
    }
}
