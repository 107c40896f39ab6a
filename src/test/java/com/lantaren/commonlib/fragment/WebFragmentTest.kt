package com.lantaren.commonlib.fragment

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.lantaren.TestApp
import com.lantaren.commonlib.R
import com.lantaren.commonlib.activity.WebActivity
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.response.UploadImageResponse
import com.lantaren.commonlib.utils.UserManager
import com.lantaren.commonlib.widget.FixedScrollBridgeWebView
import com.lantaren.ebusiness.activity.PayResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebFragmentTest {

    @Test
    fun loadsThePageAndAnswersItsBridgeCall() {
        UserManager.logout()
        val url = "http://127.0.0.1/web/index.html"
        val intent = Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java)
            .putExtra(Constants.KEY_WEBVIEW_URL, url)
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val webView = activity.findViewById<FixedScrollBridgeWebView>(R.id.web_view)!!
        val shadow = shadowOf(webView)
        assertEquals(url, shadow.lastLoadedUrl)

        // the page starts and finishes loading, then calls a handler with a callback
        shadow.webViewClient.onPageStarted(webView, url, null)
        shadow.webViewClient.onPageFinished(webView, url)
        webView.handlePageCall("showNavBar", "{}", "cb1")

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_header)!!.visibility)
        assertEquals("window.WebViewJavascriptBridge._answer(\"cb1\",\"{}\");", shadow.lastEvaluatedJavascript)

        // the page's pay result opens the pay result page (from ARouter's Application: it keeps the
        // first one it started with, an earlier test's here, so it is given this one, as on a device)
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        webView.handlePageCall("goPayResult", "{\"reallyStatus\":1}", "cb2")
        val result = Robolectric.buildActivity(PayResultActivity::class.java, TestApp.nextStarted()).setup().get()
        assertEquals("支付成功", result.findViewById<TextView>(com.lantaren.ebusiness.R.id.pay_status_txt).text.toString())

        // calls without data: goHome opens the first tab, goPage answers that its link is missing
        webView.handlePageCall("goHome", null, "cb3")
        assertEquals("app://m.app.example/platform/main?index=0", shadowOf(activity).nextStartedActivity.data.toString())
        webView.handlePageCall("goPage", null, "cb4")
        assertTrue(shadow.lastEvaluatedJavascript.contains("参数错误"))

        // a failed avatar upload is answered to the page
        webView.handlePageCall("updateAvatar", null, "cb5")
        (activity.fragment as WebFragment).onResult(UploadImageResponse().apply { msg = "上传失败" })
        assertTrue(shadow.lastEvaluatedJavascript.startsWith("window.WebViewJavascriptBridge._answer(\"cb5\""))
        assertTrue(shadow.lastEvaluatedJavascript.contains("上传失败"))
    }
}
