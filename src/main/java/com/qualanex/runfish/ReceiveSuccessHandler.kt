/*
 * Singleton result handler that ignores the result and always shows a success toast.
 */
package com.qualanex.runfish

import com.qualanex.runfish.base.net.NetResult
import com.solrebex.toolslibrary.utils.showToast

object ReceiveSuccessHandler : (NetResult<Any?>) -> Unit {
    override fun invoke(result: NetResult<Any?>) {
        showToast("领取成功")
    }
}
