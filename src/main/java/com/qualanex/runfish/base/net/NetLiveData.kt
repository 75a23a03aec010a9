/*
 * A SingleLiveEvent typed to carry one request's NetResult<T> envelope.
 */
package com.qualanex.runfish.base.net

import com.solrebex.toolslibrary.net.SingleLiveEvent

open class NetLiveData<T>: SingleLiveEvent<NetResult<T>>()
