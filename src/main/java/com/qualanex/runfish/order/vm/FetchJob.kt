/*
 * Suspends on the manager's net service to fetch common evaluate data.
 */
package com.qualanex.runfish.order.vm

import kotlinx.coroutines.CoroutineScope

class FetchJob(
    private val vmOrderManager: VMOrderManager
) {
    suspend fun CoroutineScope.execute() = vmOrderManager.netService.getCommonEvaluate()
}
