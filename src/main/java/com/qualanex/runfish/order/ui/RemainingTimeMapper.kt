/*
 * Turns an elapsed count into what remains: with totalTime 60, input 15 gives 45.
 */
package com.qualanex.runfish.order.ui

import io.reactivex.functions.Function

class RemainingTimeMapper(private val totalTime: Long) : Function<Long, Long> {
    override fun apply(aLong: Long): Long {
        return totalTime - aLong
    }
}
