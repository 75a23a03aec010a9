/*
 * Passes the content type and length of the wrapped body straight through. During writeTo, it
 * routes the body's bytes through a counting ForwardingSink and reports the running total after
 * each chunk.
 */
package com.solrebex.toolslibrary.net.file

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Wraps a request body and tells [callback] how much of it has been sent.
 */
class ProgressRequestBody(private val body: RequestBody, private val callback: ProgressCallback) : RequestBody() {

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var written = 0L
        val countingSink = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                // The count is cumulative. For example, chunks of 8192 and 1808 bytes of a
                // 10000-byte body report 8192/10000 and then 10000/10000.
                callback.onProgress(written, total)
            }
        }.buffer()
        body.writeTo(countingSink)
        // The buffered wrapper may still hold bytes the body wrote; flushing sends them, and
        // counts them, before writeTo returns.
        countingSink.flush()
    }
}
