/*
 * Suspends until the view model's network service returns the activity list.
 */
package com.qualanex.runfish

suspend fun fetchInfoCoroutine(model: MainViewModel) =
    model.netService.getActivityList()
