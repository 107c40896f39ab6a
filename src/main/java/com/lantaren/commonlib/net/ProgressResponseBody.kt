/*
 * Wraps a response body so that each read through source() reports the running count of bytes
 * read, together with the body's length, to listener. Length and type are taken from the wrapped
 * response's body.
 */
package com.lantaren.commonlib.net

import java.io.IOException

import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio

/**
 * 包装原始响应体，读取时通过 [listener] 报告进度
 */
class ProgressResponseBody(
    private val originalResponse: Response,
    private val offset: Long,
    val listener: ProgressListener?
) : ResponseBody() {

    override fun contentLength(): Long {
        // A response without a body reports length 0.
        return originalResponse.body()?.contentLength() ?: 0
    }

    override fun contentType(): MediaType? {
        return originalResponse.body()?.contentType()
    }

    override fun source(): BufferedSource {
        // Each call to source() wraps the body's source again and starts a new count at 0.
        return Okio.buffer(object : ForwardingSource(originalResponse.body()!!.source()) {
            private var bytesRead = 0L

            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val byteRead = super.read(sink, byteCount)
                // At end of stream read returns -1, which adds nothing, but progress is still
                // reported. For a 4096-byte body the listener gets (4096, 4096) after the data,
                // then (4096, 4096) again at the end.
                bytesRead += if (byteRead != -1L) byteRead else 0
                listener?.onProgress(bytesRead, contentLength())
                return byteRead
            }
        })
    }

}
