package com.solrebex.toolslibrary.net.file

/**
 * Told how many of the body's bytes have been written so far.
 */
fun interface ProgressCallback {
    fun onProgress(current: Long, total: Long)
}
