/*
 * Holds a code, a download_url and a msg, all required, with no defaults.
 */
package com.qualanex.runfish.bean

data class StoreStatusBean(val code: Int, val download_url: String, val msg: String)
