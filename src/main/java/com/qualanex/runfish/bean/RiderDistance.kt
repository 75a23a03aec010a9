package com.qualanex.runfish.bean

/**
 * @param [data] 距离
 */
data class RiderDistance(
    val data: String?
)
