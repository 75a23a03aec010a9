/*
 * Suspending MainFragment extension that returns what the view model's netService.getAwaitOrder
 * gives.
 */
package com.qualanex.runfish

internal suspend fun MainFragment.loadDataCoroutine() = mainViewModel.netService.getAwaitOrder()
