package com.qualanex.runfish.address.ui

import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.loadAddressCoroutine(activity: MaiAddressActivity): BasicResultProvider<*> {
    val api = activity.netApi
    // Null when the launching intent has no "isActivity" extra.
    val isWork = activity.getIntent().getStringExtra("isActivity")
    return api.getActivityInfo(isWork)
}
