/*
 * Fetches activity info for the address screen through the ApiService resolved from Koin. It
 * passes the intent's "isActivity" extra, or an empty string when the extra is absent.
 */
package com.qualanex.runfish.address.ui

import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.qualanex.runfish.base.net.ApiService
import kotlinx.coroutines.CoroutineScope
import org.koin.android.ext.android.get

internal suspend fun CoroutineScope.loadAddressCoroutine(activity: MaiAddressActivity): BasicResultProvider<*> {
    val api = activity.get<ApiService>()
    val isWork = activity.getIntent().getStringExtra("isActivity")
    return api.getActivityInfo(isWork ?: "")
}
