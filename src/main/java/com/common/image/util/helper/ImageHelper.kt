/*
 * Image utilities that build resized-image URLs, shrink bitmaps to a byte budget, encode JPEG,
 * load images through Fresco and compress files with Luban. Loading hands each decoded bitmap to
 * BitmapSubscriber, which encodes it to JPEG bytes for a ByteArrayCallback, or sends null on
 * failure. Compression runs each request on a new thread through PathCompressTask or
 * ListCompressTask and writes outputs under tempDir. It then posts success or error back through
 * the main-thread handler, so FileCallback and ListCallback methods run on the main thread.
 * Context comes from BaseApplication, so that must be created first.
 */
package com.common.image.util.helper

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.lantaren.commonlib.BaseApplication
import com.lantaren.commonlib.net.ByteArrayCallback
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import java.io.ByteArrayOutputStream
import java.io.File
import top.zibin.luban.Luban

object ImageHelper {
    /**
     * Bound to the main looper and created on first use; the compression tasks post their
     * callbacks through it.
     */
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    val tempDir: File
        get() {
            // Built anew on each read from a folder named after the package under the external
            // storage root, then cache/temp; the result of mkdirs is not checked.
            val file = File(Environment.getExternalStorageDirectory(), "${BaseApplication.applicationContext.packageName}/cache/temp")
            if (!file.exists())
                file.mkdirs()
            return file
        }

    /**
     * Asks for each side enlarged by half, using integer division, with m_lfit and quality 90, and
     * joins with & when the URL already has a query. Example: 200x101 on "a.jpg" gives
     * "a.jpg?x-oss-process=image/resize,m_lfit,w_300,h_151,q_90". A null or empty URL returns
     * null.
     */
    fun resizeUrl(url: String?, width: Int, height: Int): String? {
        var newWidth = (width + width / 2)
        var newHeight = (height + height / 2)

        return if (!url.isNullOrEmpty()) {
            StringBuffer().apply {
                append(url)
                append(if (url.contains('?')) '&' else '?')
                append("x-oss-process=image/resize")

                append(",m_lfit")

                //w 要缩放的目的宽度参数
                append(",w_")
                append(newWidth)

                //h 要缩放的目的高度参数
                append(",h_")
                append(newHeight)

                //q 相对质量
                append(",q_90")
            }.toString()
        } else
            null

    }

    fun scaleBitmap(bitmap: Bitmap?, sizeKB: Int): Bitmap? {
        bitmap ?: return bitmap
        // scale is the square root of current bytes over target bytes, so dividing both sides by
        // it cuts the pixel count by that ratio. Example: 1000x1000 at 4 bytes a pixel is
        // 4,000,000 bytes; sizeKB 100 gives 102,400, a ratio of 39.0625, scale 6.25 and a 160x160
        // output.
        val scale = Math.sqrt(bitmap.byteCount.toDouble() / (sizeKB * 1024))
        return ThumbnailUtils.extractThumbnail(bitmap, ((bitmap.width / scale).toInt()), (bitmap.height / scale).toInt())
    }

    fun bitmapToJpeg(bitmap: Bitmap): ByteArray {
        val os = ByteArrayOutputStream()
        try {
            // Quality 100; a failure is only logged, and the bytes written so far are returned,
            // possibly none.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        val bytes = os.toByteArray()
        os.close()
        return bytes
    }

    fun loadImage(url: String, imageObserver: ByteArrayCallback) {
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .build()
        // CallerThreadExecutor runs the subscriber on whatever thread delivers the result, so the
        // callback is not necessarily on the main thread.
        val dataSource = Fresco
                .getImagePipeline()
                .fetchDecodedImage(request, BaseApplication.applicationContext)
        dataSource.subscribe(BitmapSubscriber(imageObserver), CallerThreadExecutor.getInstance())
    }

    fun compressList(pathList: List<String>, callback: ListCallback?) {
        // A fresh thread per call, with no pooling or cancellation.
        Thread(ListCompressTask(pathList, callback)).start()
    }

    fun compressFile(path: String, callback: FileCallback?) {
        Thread(PathCompressTask(path, callback)).start()
    }

    private class BitmapSubscriber(private val imageObserver: ByteArrayCallback) : BaseBitmapDataSubscriber() {

        override fun onNewResultImpl(bitmap: Bitmap?) {
            // The bitmap is encoded immediately because it is only guaranteed valid during this
            // callback; a null result sends nothing to the observer.
            bitmap ?: return
            imageObserver.onData(bitmapToJpeg(bitmap))
        }

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
            // Failure reaches the observer as null data, not as an error.
            imageObserver.onData(null)
        }
    }

    private class PathCompressTask(private val path: String, private val callback: FileCallback?) : Runnable {
        override fun run() {
            try {
                // A synchronous Luban run on this worker thread: inputs under 100 KB are left
                // uncompressed, alpha is kept and output goes to tempDir.
                val files =
                        Luban.with(BaseApplication.applicationContext)
                                .load(path)
                                .ignoreBy(100)
                                .setFocusAlpha(true)
                                .setTargetDir(tempDir.absolutePath)
                                .get()
                // Only the first output is reported; an empty result throws here and ends in
                // onError like any other failure.
                val file = files[0]
                handler.post { callback?.onSuccess(file) }
            } catch (t: Throwable) {
                handler.post { callback?.onError(t) }
            }
        }
    }

    private class ListCompressTask(private val list: List<String>, private val callback: ListCallback?) : Runnable {
        override fun run() {
            try {
                val files = Luban.with(BaseApplication.applicationContext)
                        .load(list)
                        .ignoreBy(100)
                        .setFocusAlpha(true)
                        .setTargetDir(tempDir.absolutePath)
                        .get()
                // The whole list succeeds or fails together, so an error on any one file reports
                // only onError.
                handler.post { callback?.onSuccess(files) }

            } catch (t: Throwable) {
                handler.post { callback?.onError(t) }
            }

        }

    }

}
