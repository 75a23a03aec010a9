package com.qualanex.runfish.base.net

import com.solrebex.toolslibrary.net.bean.BasicResult

/**
 * Open so that ListResult and other typed envelopes can extend it; the payload fields come from
 * BasicResult.
 */
open class NetResult<T>: BasicResult<T>() {

}

/**
 * The name two screens use for the same envelope.
 */
typealias BaseResponse<T> = NetResult<T>
