/*
 * Summarizes nearby riders; every field has a zero or empty default, so no arguments are needed.
 */
package com.qualanex.runfish.bean

data class RiderListBean(
        /** 附近骑手平均距离 */
        var distance: Double = 0.0,
        /** 附近的骑手集合 */
        var getRiderList: List<RiderUserBean> = emptyList(),
        /** 骑手数量 */
        var riderCount: Int = 0,
        /** 预计骑手接新到达的时间 */
        var time: Int = 0
)
