/*
 * Passes the content type and length of the wrapped body straight through. Reading from source()
 * goes through a ForwardingSource that adds up the bytes read and posts the running total for the
 * URL on RxBus after each read.
 */
package com.solrebex.toolslibrary.net.file

import com.solrebex.toolslibrary.net.bean.ProgressBean
import com.solrebex.toolslibrary.utils.RxBus
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/**
 * Wraps a response body and posts a [ProgressBean] for [url] on the RxBus as it is read.
 */
class ProgressResponseBody(private val body: ResponseBody, private val url: String) : ResponseBody() {

    /**
     * Lazy, so every source() call gets the same wrapper and the byte counter keeps adding up
     * across reads.
     */
    private val source: BufferedSource by lazy {
        object : ForwardingSource(body.source()) {
            private var read = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val count = super.read(sink, byteCount)
                // A count of -1 means end of stream; it is neither added nor posted.
                if (count != -1L) {
                    read += count
                    // The total is whatever contentLength returns, so it can be -1 when the length
                    // is unknown.
                    RxBus.get().post(ProgressBean(url, read, contentLength()))
                }
                return count
            }
        }.buffer()
    }

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun source(): BufferedSource = source
}
