package com.solrebex.toolslibrary.net.bean

/**
 * The reply envelope {code, msg, data}; msgBean is not part of the JSON.
 */
open class BasicResult<T> : BasicResultProvider<T> {
    override var code: Int = 0
    override var msg: String = ""
    override var data: T? = null
    @Transient
    override var msgBean: NetMsgBean = NetMsgBean()
}
