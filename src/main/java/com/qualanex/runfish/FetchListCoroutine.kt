/*
 * Suspends until the view model's network service returns the getService result.
 */
package com.qualanex.runfish

suspend fun fetchListCoroutine(model: MainViewModel) =
    model.netService.getService()
