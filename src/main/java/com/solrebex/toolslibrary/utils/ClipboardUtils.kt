/*
 * Puts text on the system clipboard as a plain-text clip, using the application context from
 * AppUtils.getApp so callers need no context of their own.
 */
package com.solrebex.toolslibrary.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.qualanex.runfish.image.AppUtils

class ClipboardUtils {
    companion object {
        @JvmStatic
        fun copyText(text: CharSequence?) {
            val clipboard = AppUtils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("text", text)
            clipboard.setPrimaryClip(clip)
        }
    }
}
