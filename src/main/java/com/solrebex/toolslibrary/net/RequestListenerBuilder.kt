package com.solrebex.toolslibrary.net

/**
 * A list screen's say in its loading: whether pull-to-refresh is allowed, and a call after each
 * successful page (true for a refresh).
 */
class RequestListenerBuilder {
    var checkCanRefreshCallBack: (() -> Boolean)? = null
    var onRequestSuccessCallBack: ((Boolean) -> Unit)? = null

    fun checkCanRefresh(block: () -> Boolean) {
        checkCanRefreshCallBack = block
    }

    fun onRequestSuccess(block: (Boolean) -> Unit) {
        onRequestSuccessCallBack = block
    }
}
