/*
 * Pairs an alipay string with WXPayInfo wechat details, both required.
 */
package com.qualanex.runfish.bean

data class TopupPay(val alipay: String, val wechat: WXPayInfo)
