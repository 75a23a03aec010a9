package com.solrebex.toolslibrary.net.bean

/**
 * A server reply: its code, message and data, plus the request state the screen shows.
 */
interface BasicResultProvider<T> {
    val code: Int
    val msg: String
    val data: T?
    var msgBean: NetMsgBean
}

/**
 * The data of a paged reply.
 */
interface BasicListResultProvider<T> {
    var list: MutableList<T>
}
