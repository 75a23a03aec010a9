/*
 * Picks the cancel call for an order. It uses cancelOrder when flag is true and cancelUnpaidOrder
 * otherwise, and both calls pass the same fixed third argument.
 */
package com.qualanex.runfish.order.vm

import com.qualanex.runfish.base.net.NetResult
import kotlin.jvm.internal.Ref

class OrderRequestLambda {
    suspend fun invoke(
        manager: VMOrderManager,
        ref: Ref.ObjectRef<String>,
        flag: Boolean,
        orderId: String,
        userId: String
    ): NetResult<String> {
        if (flag) {
            return manager.netService.cancelOrder(orderId, userId, "2")
        }
        return manager.netService.cancelUnpaidOrder(orderId, userId, "2")
    }
}
