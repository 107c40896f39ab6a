/*
 * Saves an HTTP response body to a file and reports each stage to an optional ProgressListener.
 * OkHttp calls onFailure or onResponse on its own thread once the call ends. onResponse drops
 * non-2xx and zero-length bodies with onHttpError, then announces the total size. It then copies
 * the body to the file in 4096-byte chunks and reports the saved path. An exception while copying
 * goes to onError instead, and the streams are closed in finally either way.
 */
package com.lantaren.commonlib.net

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * 将下载的响应体写入 [file]，并通过 [listener] 通知结果
 */
class DownloadCallback(
    private val listener: ProgressListener?,
    private val startOffset: Long,
    private val file: File
) : Callback {


    /** A network failure reaches the listener; a call cancelled by its owner reports nothing. */
    override fun onFailure(call: Call?, e: IOException?) {
        if (call?.isCanceled == true) return
        listener?.onError(e?.message ?: "网络错误")
    }

    override fun onResponse(call: Call?, response: Response?) {
        // A response without a body returns quietly, with no listener call at all.
        val body = response?.body() ?: return
        // An error page is not the file: it is reported and not saved.
        if (!response.isSuccessful) {
            body.close()
            listener?.onHttpError(response.code(), "下载失败")
            return
        }
        // Only an exact 0 is rejected here. OkHttp reports an unknown length as -1, and that case
        // goes on to copying.
        val contentLength = body.contentLength()
        if (contentLength == 0L) {
            listener?.onHttpError(0, "下载失败")
            return
        }

        // The announced total includes bytes already held before this call. For example, a
        // 1000-byte body with startOffset 500 gives onStart(1500).
        listener?.onStart(contentLength + startOffset)

        var stream: InputStream? = null
        var fos: FileOutputStream? = null
        var bis: BufferedInputStream? = null
        val buf = ByteArray(4096)
        var bytesRead: Int
        try {
            stream = body.byteStream()
            bis = BufferedInputStream(stream)
            // The stream is opened without append, so any existing content of file is replaced
            // from byte 0.
            fos = FileOutputStream(file)
            bytesRead = bis.read(buf)
            while (bytesRead != -1) {
                fos.write(buf, 0, bytesRead)
                fos.flush()
                bytesRead = bis.read(buf)
            }
            // Reached only after read returns -1, so the path is reported only for a body that was
            // read to its end.
            listener?.onFileSaved(file.absolutePath)

        } catch (e: Exception) {
            e.printStackTrace()
            listener?.onError(e.message ?: "网络错误")
        } finally {
            try {
                // Each reference stays null if opening failed before it was assigned, so only the
                // streams that were opened get closed.
                if (null != stream) {
                    stream.close()
                }
                if (null != bis) {
                    bis.close()
                }
                if (null != fos) {
                    fos.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
