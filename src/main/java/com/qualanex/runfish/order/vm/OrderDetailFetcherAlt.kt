/*
 * Suspends on the manager's network service to fetch one order's detail by its number.
 */
package com.qualanex.runfish.order.vm

import com.solrebex.toolslibrary.net.bean.BasicResultProvider

suspend fun OrderDetailFetcherAlt(manager: VMOrderManager, orderNo: String): BasicResultProvider<*>? {
    return manager.netService.orderDetail(orderNo)
}
