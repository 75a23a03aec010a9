package com.qualanex.runfish.base

import com.qualanex.runfish.base.net.ApiService
import com.solrebex.toolslibrary.base.BasicActivity
import org.koin.android.ext.android.inject

abstract class BaseActivity : BasicActivity() {
    /**
     * Resolved from Koin lazily on first access, not when the activity is constructed.
     */
    protected val netApi by inject<ApiService>()
}
