package com.qualanex.runfish.base.common.ui

import android.content.Context

/**
 * Shares a bare link (a poster, a promotion page) through the share sheet of ShareWebActivity,
 * with its default title, text and thumbnail.
 */
object ShareActivity {
    @JvmStatic
    fun start(context: Context, url: String?) {
        ShareWebActivity.launch(context, null, null, null, url)
    }
}
