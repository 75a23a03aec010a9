/*
 * Provides an error callback that discards the throwable and message it receives.
 */
package com.qualanex.runfish.login.ui

import com.solrebex.toolslibrary.net.bean.NetMsgBean

internal val EmptyErrorCallback: (Throwable, NetMsgBean) -> Unit= ::ignoreError

private fun ignoreError(throwable: Throwable, errMsg: NetMsgBean) {

}
