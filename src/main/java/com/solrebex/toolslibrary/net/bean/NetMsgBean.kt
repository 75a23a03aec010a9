package com.solrebex.toolslibrary.net.bean

import com.solrebex.toolslibrary.net.ViewStatus

/**
 * The state of one request as a screen shows it: loading text, or the error with its code.
 */
data class NetMsgBean(
    var status: ViewStatus = ViewStatus.SUCCESS,
    var loadingMsg: String = "",
    var errorMsg: String = "",
    var code: Int = 0,
    var isCanRetry: Boolean = false,
    var errorImageRes: Int = 0
)
