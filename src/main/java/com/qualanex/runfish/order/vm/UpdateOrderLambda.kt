/*
 * Sends manager's order comment through netService.commentOrder, passing ref.element as one
 * argument.
 */
package com.qualanex.runfish.order.vm

import kotlin.jvm.internal.Ref

class UpdateOrderLambda {
    /**
     * Throws NullPointerException if content is null; a null image is replaced by orEmpty.
     */
    suspend fun invoke(manager: VMOrderManager, ref: Ref.ObjectRef<String>) = manager.netService
        .commentOrder(
            manager.orderNo,
            manager.star,
            manager.content!!,
            manager.formal,
            ref.element,
            manager.image.orEmpty()
        )
}
