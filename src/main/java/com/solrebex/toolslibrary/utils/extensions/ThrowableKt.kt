/*
 * Turns any throwable into a NetMsgBean by passing it to the application's parseError.
 */
package com.solrebex.toolslibrary.utils.extensions

import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.bean.NetMsgBean

fun Throwable.toErrorBean(): NetMsgBean {
    return BaseApplication.instance().parseError(this)
}
