/*
 * Holds a response code, message, detail, request id and risk level.
 */
package com.qualanex.runfish.bean

data class AliCloudRequestIdBean(
        val Code: Int,
        val Detail: String,
        val Msg: String,
        val RequestId: String,
        val RiskLevel: String
)
