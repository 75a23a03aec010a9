package com.qualanex.runfish.bean

/*商家入驻审核信息*/
data class ApplyMerchantInfo(
    val applyInfo: ApplyInfo,
    val status: Int,
    val status_text: String
)
