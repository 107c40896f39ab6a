/*
 * Checks that outside links and pushed messages are routed through SchameFilterActivity. open()
 * first asks the package manager which activity the link resolves to, then runs that activity and
 * returns what it started. A link to a page on the app's server opens WebActivity with that URL,
 * while a link to another host finishes the filter without starting anything. A push payload with
 * linkTo starts a link intent which, passed through open(), reaches the login page; plain text
 * starts nothing.
 */
package com.lantaren.platform

import android.content.Intent
import android.net.Uri
import com.igexin.sdk.PushManager
import com.lantaren.TestApp
import com.lantaren.commonlib.activity.WebActivity
import com.lantaren.commonlib.constants.Constants
import com.lantaren.platform.activity.LoginWebActivity
import com.lantaren.platform.activity.SchameFilterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Links from outside and from push messages open their pages through the app's routes. */
@RunWith(RobolectricTestRunner::class)
class LinkTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The system part: the link's intent goes to the activity whose filter takes it. */
    private fun open(link: Intent): Intent {
        // Resolving through the package manager checks the manifest's intent filter, which
        // building the activity directly would bypass.
        val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        assertEquals(SchameFilterActivity::class.java.name, target)
        Robolectric.buildActivity(SchameFilterActivity::class.java, link).setup()
        return TestApp.nextStarted()
    }

    @Test
    fun webPageLinkOpensTheWebPage() {
        val page = TestApp.server.urlServer() + "/web/index.html#/home"
        // The target URL is encoded so its own slashes and # survive as a single query value.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("erk://m.shop.example/web/page?url=" + Uri.encode(page)))
        val web = open(link)
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals(page, web.getStringExtra(Constants.KEY_WEBVIEW_URL))
        // another site's page does not open in the app's web container
        val elsewhere = "https://elsewhere.example/web/index.html"
        val filter = Robolectric.buildActivity(SchameFilterActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("erk://m.shop.example/web/page?url=" + Uri.encode(elsewhere)))).setup().get()
        assertTrue(filter.isFinishing)
        // peekNextStartedActivity does not consume anything, so null means nothing was started
        // after the first link was taken.
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun pushedLinkToOpensItsPage() {
        // a plain-text message carries no link and opens nothing
        assertTrue(PushManager.deliverTransmitMessage("hello".toByteArray()))
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertTrue(PushManager.deliverTransmitMessage("{\"linkTo\":\"erk://m.shop.example/platform/login\"}".toByteArray()))
        val link = TestApp.nextStarted()
        assertEquals(LoginWebActivity::class.java.name, open(link).component!!.className)
    }
}
