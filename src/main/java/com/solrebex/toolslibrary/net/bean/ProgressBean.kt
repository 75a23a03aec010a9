package com.solrebex.toolslibrary.net.bean

/**
 * How far the transfer of [path] (the request URL) has got: [current] of [total] bytes
 * (total -1 when unknown).
 */
data class ProgressBean(val path: String, val current: Long, val total: Long)
