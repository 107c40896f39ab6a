/*
 * Sends requests through HttpManager to a local MockWebServer and checks what arrives there, along
 * with the answer the observer gets. setUp starts the server, points the app's server URLs at it
 * and logs out; tearDown shuts it down and restores the URLs. execute idles the main looper until
 * the observer is called, so every check runs after the whole round trip. The download tests go
 * through DownLoadService's binder instead, and wait on a latch that the download's callbacks
 * count down.
 */
package com.lantaren.commonlib.net

import android.content.Intent
import android.os.Looper
import com.lantaren.commonlib.BaseApplication
import com.lantaren.commonlib.bean.UserInfo
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.requests.ImageUploadRequest
import com.lantaren.commonlib.requests.WechatLoginRequest
import com.lantaren.commonlib.response.CommonResponse
import com.lantaren.commonlib.response.UploadImageResponse
import com.lantaren.commonlib.response.WeChatLoginResponse
import com.lantaren.commonlib.service.DownLoadService
import com.lantaren.commonlib.service.DownloadBinderBase
import com.lantaren.commonlib.utils.SignUtils
import com.lantaren.commonlib.utils.UserManager
import com.lantaren.ebusiness.request.AddCollectionRequest
import com.lantaren.ebusiness.request.CartListRequest
import com.lantaren.ebusiness.request.GoodsSearchRequest
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class HttpManagerTest {

    private val server = MockWebServer()
    /**
     * JUnit builds a new instance for each test, so these values are read before setUp changes
     * them, and tearDown puts them back.
     */
    private val saved = arrayOf(Constants.URL_SERVER, Constants.URL_MARKET, Constants.URL_WECORE)

    @Before
    fun setUp() {
        server.start()
        // The app's own server settings point it at the local server.
        val base = server.url("/").toString().trimEnd('/')
        Constants.URL_SERVER = base
        Constants.URL_MARKET = base
        Constants.URL_WECORE = base
        // Starting logged out keeps a uid from an earlier test out of the requests.
        UserManager.logout()
    }

    @After
    fun tearDown() {
        server.shutdown()
        Constants.URL_SERVER = saved[0]
        Constants.URL_MARKET = saved[1]
        Constants.URL_WECORE = saved[2]
    }

    /** Runs the request and waits, turning the main looper, for the observer's answer. */
    private fun execute(request: BaseRequest, response: BaseResponse): BaseResponse {
        var result: BaseResponse? = null
        val observer = object : ResponseObserver {
            override fun onResult(response: BaseResponse) {
                result = response
            }
        }
        HttpManager.execute(request, response, observer)
        val end = System.currentTimeMillis() + 10_000
        // Idling the main looper lets an answer posted to it reach the observer. The sleep leaves
        // time to the network thread, and the loop gives up after 10 s.
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // If no answer arrives before the deadline, the test fails here instead of returning null.
        return result ?: throw AssertionError("no answer reached the observer")
    }

    private fun ok(body: String) = MockResponse().setBody(body)

    @Test
    fun formRequestIsSignedAndAnswered() {
        server.enqueue(ok("""{"status":0,"code":0,"result":1,"msg":"ok","data":"done"}"""))

        val response = execute(AddCollectionRequest("17"), CommonResponse()) as CommonResponse

        val sent = server.takeRequest()
        assertEquals("POST", sent.method)
        assertEquals("/api/member/addCollection", sent.path)
        // A form request sends its parameters in the body, so the signature is computed over that
        // same body.
        assertEquals("goodsID=17", sent.body.readUtf8())
        assertEquals(SignUtils.hmacMd5("goodsID=17", Constants.SIGN_KEY), sent.getHeader("sign"))
        assertTrue(sent.getHeader("timestamp")!!.isNotEmpty())
        assertTrue(response.isSuccess)
        assertEquals("done", response.data)
    }

    @Test
    fun getRequestCarriesParamsAndUidAndParsesData() {
        // A logged-in user's uid is added to the query of a GET request.
        UserManager.updateUserInfo(UserInfo(uid = "u7"))
        server.enqueue(ok("""{"status":0,"code":0,"result":1,"data":{"uid":"u7","openid":"o1"}}"""))

        val response = execute(WechatLoginRequest("wxcode"), WeChatLoginResponse()) as WeChatLoginResponse

        val sent: RecordedRequest = server.takeRequest()
        val url = sent.requestUrl
        assertEquals("GET", sent.method)
        assertEquals("/api/wechat/appWechatLogin", url.encodedPath())
        assertEquals("wxcode", url.queryParameter("code"))
        assertEquals("android", url.queryParameter("flag"))
        assertEquals("u7", url.queryParameter("uid"))
        val timestamp = url.queryParameter("timestamp")
        assertEquals(timestamp, sent.getHeader("timestamp"))
        // The signed string holds the parameters sorted by name and joined with "&": code, flag,
        // timestamp, uid.
        val signed = "code=wxcode&flag=android&timestamp=$timestamp&uid=u7"
        assertEquals(SignUtils.hmacMd5(signed, Constants.SIGN_KEY), sent.getHeader("sign"))
        assertTrue(response.isSuccess())
        assertEquals("o1", response.data?.openid)
    }

    @Test
    fun getValuesArriveWholeAndSigned() {
        server.enqueue(ok("""{"status":0,"code":0,"result":1}"""))

        // The keyword holds a space, "&", "#", "+" and "=", so it arrives whole only if each is
        // encoded in the query.
        execute(GoodsSearchRequest("茶 & 咖啡 #1+1=2", "id", 1, "desc"), CommonResponse())

        val sent = server.takeRequest()
        val url = sent.requestUrl
        assertEquals("茶 & 咖啡 #1+1=2", url.queryParameter("keword"))
        // the signature holds for the values the server reads
        val received = url.queryParameterNames().associateWith { url.queryParameter(it)!! as Any }
        assertEquals(SignUtils.sign(SignUtils.buildQueryString(received)), sent.getHeader("sign"))
    }

    @Test
    fun jsonRequestSendsParamsAsJson() {
        server.enqueue(ok("""{"status":0,"code":5,"result":1,"msg":"empty"}"""))

        val response = execute(CartListRequest(), CommonResponse())

        val sent = server.takeRequest()
        assertEquals("/cart/list", sent.path)
        // When logged out, the JSON body carries an empty user_id.
        assertEquals("""{"user_id":""}""", sent.body.readUtf8())
        // A code of 5 is enough to make the response fail, even though result is 1.
        assertFalse(response.isSuccess)
        assertEquals(5, response.code)
        assertEquals("empty", response.msg)
    }

    @Test
    fun fileRequestUploadsEachFileAsMultipart() {
        val file = File.createTempFile("avatar", ".jpg").apply { writeText("jpeg-bytes") }
        server.enqueue(ok("""{"state":"SUCCESS","url":"http://img/a.jpg","filename":"a.jpg"}"""))

        val response = execute(ImageUploadRequest(listOf(file)), UploadImageResponse()) as UploadImageResponse

        val sent = server.takeRequest()
        val url = sent.requestUrl
        assertEquals("upload", url.queryParameter("do"))
        // When logged out, the upload query carries an empty uid.
        assertEquals("", url.queryParameter("uid"))
        val body = sent.body.readUtf8()
        assertTrue(body.contains("name=\"file\"; filename=\"${file.name}\""))
        assertTrue(body.contains("jpeg-bytes"))
        assertTrue(response.isSuccess)
        assertEquals("http://img/a.jpg", response.url)
        // One file gives one multipart request.
        assertEquals(1, server.requestCount)
    }

    @Test
    fun transportFailureAndHttpErrorReachTheObserver() {
        // The connection is dropped before any answer, and the observer gets code 300.
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
        val failed = execute(AddCollectionRequest("1"), CommonResponse())
        assertEquals(300, failed.code)
        assertFalse(failed.isSuccess)

        // an error page's connection goes back to the pool
        HttpManager.client.connectionPool().evictAll()
        server.enqueue(MockResponse().setResponseCode(502).setBody("bad gateway"))
        val bad = execute(AddCollectionRequest("1"), CommonResponse())
        assertEquals(502, bad.code)
        assertFalse(bad.isSuccess)
        // One idle connection shows that the error body was closed and its connection went back to
        // the pool.
        assertEquals(1, HttpManager.client.connectionPool().idleConnectionCount())
    }

    @Test
    fun anUploadOnASlowLinkIsNotCutOffAfterThreeSeconds() {
        val file = File.createTempFile("avatar", ".jpg").apply { writeText("jpeg-bytes") }
        // the answer comes in over about 4 s, a part every 0.9 s
        val answer = """{"state":"SUCCESS","url":"http://img/a.jpg"}""".padEnd(2600)
        // 2,600 bytes at 520 bytes every 900 ms arrive in five parts.
        server.enqueue(ok(answer).throttleBody(520, 900, TimeUnit.MILLISECONDS))

        val response = execute(ImageUploadRequest(listOf(file)), UploadImageResponse())

        assertTrue(response.isSuccess)
    }

    @Test
    fun result4001LogsTheUserOut() {
        UserManager.updateUserInfo(UserInfo(uid = "u1"))
        assertTrue(UserManager.isLoggedIn())
        // A result of 4001 arrives inside an HTTP 200 answer.
        server.enqueue(ok("""{"status":0,"code":0,"result":4001,"msg":"登录已过期"}"""))

        val response = execute(AddCollectionRequest("1"), CommonResponse())

        assertEquals(4001, response.result)
        assertFalse(UserManager.isLoggedIn())
        assertNull(UserManager.userInfo)
    }

    /** Records what a download reports, on the download's own thread. */
    private class Recorder : ProgressListener {
        /**
         * Counted down once by whichever of the three final callbacks comes first.
         */
        val done = CountDownLatch(1)
        /**
         * A value of -1 in these fields means that onProgress was never called.
         */
        var lastProgress = -1L
        var total = -1L
        var saved: String? = null
        var error: String? = null
        var httpError = 0

        override fun onStart(max: Long) {}
        override fun onProgress(progress: Long, total: Long) {
            lastProgress = progress
            this.total = total
        }
        override fun onError(reason: String) {
            error = reason
            done.countDown()
        }
        override fun onFileSaved(path: String) {
            saved = path
            done.countDown()
        }
        override fun onHttpError(statusCode: Int, reason: String) {
            httpError = statusCode
            done.countDown()
        }
    }

    /** Downloads through DownLoadService's binder, as the update dialog does. */
    private fun download(file: File): Recorder {
        val recorder = Recorder()
        val service = Robolectric.setupService(DownLoadService::class.java)
        val binder = service.onBind(Intent()) as DownloadBinderBase
        binder.startDownload(DownloadRequest(server.url("/app.apk").toString(), recorder, file))
        // Waits up to 10 s for a final callback. The assertion fails if none comes.
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS))
        return recorder
    }

    @Test
    fun downloadReportsProgressAndSavesTheFile() {
        // toByte wraps values above 127, so the body holds a repeating pattern that the file
        // comparison can check byte for byte.
        val bytes = ByteArray(20_000) { it.toByte() }
        server.enqueue(MockResponse().setBody(Buffer().write(bytes)))
        val file = File.createTempFile("update", ".apk")

        val recorder = download(file)

        assertEquals(file.absolutePath, recorder.saved)
        // The last progress report equals the full length of the body.
        assertEquals(20_000L, recorder.lastProgress)
        assertEquals(20_000L, recorder.total)
        assertArrayEquals(bytes, file.readBytes())
    }

    @Test
    fun failedDownloadIsReportedAndNothingIsSaved() {
        val file = File.createTempFile("update", ".apk")

        server.enqueue(MockResponse().setResponseCode(404).setBody("not found"))
        val notFound = download(file)
        assertEquals(404, notFound.httpError)
        assertNull(notFound.saved)
        // After a 404, the temp file is still empty.
        assertEquals(0L, file.length())

        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
        val dropped = download(file)
        // A dropped connection goes to onError, not onHttpError, so httpError stays 0.
        assertTrue(dropped.error != null)
        assertNull(dropped.saved)
    }
}
