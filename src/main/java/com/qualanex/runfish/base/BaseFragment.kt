/*
 * Base fragment that gives its subclasses a lazily Koin-injected ApiService, as BaseActivity does.
 */
package com.qualanex.runfish.base

import com.qualanex.runfish.base.net.ApiService
import com.solrebex.toolslibrary.base.BasicFragment
import org.koin.android.ext.android.inject

abstract class BaseFragment : BasicFragment() {

    protected val netApi by inject<ApiService>()
}
