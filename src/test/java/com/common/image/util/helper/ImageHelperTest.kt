/*
 * Checks, under Robolectric, two things: how ImageHelper.resizeUrl adds its resize query to a URL,
 * and that setting a JPEG over 32,768 bytes as ShareContent's thumbnail gives back a smaller image
 * that fits under that size.
 */
package com.common.image.util.helper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.lantaren.commonlib.BaseApplication
import com.lantaren.commonlib.utils.ShareContent
import java.io.ByteArrayOutputStream
import java.util.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ImageHelperTest {

    @Test
    fun resizeParamsJoinTheUrlsQuery() {
        // The requested size 200×100 comes out as w_300,h_150, which is 1.5 times each side, with
        // m_lfit and q_90.
        assertEquals(
            "http://img.example/a.jpg?x-oss-process=image/resize,m_lfit,w_300,h_150,q_90",
            ImageHelper.resizeUrl("http://img.example/a.jpg", 200, 100)
        )
        // When the URL already has a query, the resize parameter is added after it with "&"
        // instead of "?".
        assertEquals(
            "http://img.example/a.jpg?v=2&x-oss-process=image/resize,m_lfit,w_300,h_150,q_90",
            ImageHelper.resizeUrl("http://img.example/a.jpg?v=2", 200, 100)
        )
    }

    @Test
    fun shareThumbnailOverTheLimitIsShrunkUnderIt() {
        val random = Random(1)
        val big = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        // Random pixels from a fixed seed make the JPEG hard to compress, and give the same bytes
        // on every run.
        for (x in 0 until 200) for (y in 0 until 200) big.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)))
        val jpeg = ByteArrayOutputStream().also { big.compress(Bitmap.CompressFormat.JPEG, 100, it) }.toByteArray()
        // This is a precondition: the input must start over the limit, or the test would prove
        // nothing.
        assertTrue(jpeg.size > 32768)

        val content = ShareContent()
        // The assignment goes through the property's setter. Reading the property back gives what
        // the setter stored.
        content.thumbBmp = jpeg
        val thumb = content.thumbBmp!!

        assertTrue("thumbnail of ${thumb.size} bytes", thumb.size <= 32768)
        val decoded = BitmapFactory.decodeByteArray(thumb, 0, thumb.size)
        // The decoded width falls below 200, so the image was shrunk in size, not only saved at a
        // lower quality.
        assertTrue(decoded.width < 200)
    }
}
