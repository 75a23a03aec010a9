/*
 * Extends BasicViewModel with an ApiService fetched from Koin on first use, with no thread
 * synchronization.
 */
package com.qualanex.runfish.base

import com.qualanex.runfish.base.net.ApiService
import com.solrebex.toolslibrary.net.BasicViewModel

open class BaseViewModel: BasicViewModel() {
    val netService: ApiService by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<ApiService>() }
}
