/*
 * Error callback that logs a failed address add with both the exception's message and the error
 * bean's message.
 */
package com.qualanex.runfish.address.vm

import android.util.Log
import com.solrebex.toolslibrary.net.bean.NetMsgBean

internal object AddAddressErrorLogger: (Throwable, NetMsgBean) -> Unit {
    override fun invoke(throwable: Throwable, netMsgBean: NetMsgBean) {
            Log.d("AddressLog", "添加取货新地址失败 = ${throwable.message}, ${netMsgBean.errorMsg}")
    }
}
