package com.lantaren.commonlib.fragment

import android.content.Intent
import android.os.Looper
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.lantaren.commonlib.BaseApplication
import com.lantaren.commonlib.R
import com.lantaren.commonlib.activity.WebActivity
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.widget.FixedScrollBridgeWebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class WebFragmentTest {

    @Test
    fun loadsThePageAndAnswersItsBridgeCall() {
        ARouter.init(RuntimeEnvironment.getApplication())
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
    }
}
