/*
 * Walks the app's start-up under Robolectric: the splash, its version check against TestApp's
 * server, then the guide on a first run or MainActivity later, and the update dialog when the
 * server offers a newer version. launch() builds the splash and answers its permission request,
 * and next() waits up to 15 seconds for the activity a screen starts, then consumes it. Tests that
 * offer version 2.0.0 put 1.0.0 back in finally, because the server state is shared with later
 * tests. The update tests register DownLoadService's binder before launching, so the dialog's bind
 * reaches a real service.
 */
package com.lantaren.platform

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.ClipDrawable
import android.support.v4.content.FileProvider
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.lantaren.TestApp
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.service.DownLoadService
import com.lantaren.commonlib.utils.PrefsStore
import com.lantaren.platform.activity.MainActivity
import com.lantaren.platform.activity.NewbeeGuildActivity
import com.lantaren.platform.activity.SplashActivity
import com.lantaren.platform.update.UpdateDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** From the launcher: splash, version check, guide on the first run, the main tabs, the update. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun launch(): SplashActivity {
        // TestApp.server is only read, so that the server is in place before the splash makes its
        // requests.
        TestApp.server
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Answers the permission request the splash makes, before any test waits on what it
        // starts.
        TestApp.answerPermissions(splash)
        return splash
    }

    /** The splash with the update dialog it offers; the system's part: the bound download service. */
    private fun offeredUpdate(): Pair<SplashActivity, UpdateDialog> {
        // A created service's binder is registered for the exact intent the dialog binds with,
        // because the shadow application does not start services on bind.
        val service = Robolectric.buildService(DownLoadService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, DownLoadService::class.java), ComponentName(app, DownLoadService::class.java), service.onBind(null))
        val splash = launch()
        // The dialog shows only after the version check returns, hence the long wait.
        assertTrue(TestApp.idleUntil(15000) { (ShadowDialog.getLatestDialog() as? UpdateDialog)?.isShowing == true })
        return splash to ShadowDialog.getLatestDialog() as UpdateDialog
    }

    /**
     * Waits up to 15 seconds for a started activity, then takes it off the queue so the next call
     * sees the one after.
     */
    private fun next(from: Activity): Intent {
        assertTrue(TestApp.idleUntil(15000) { shadowOf(from).peekNextStartedActivity() != null })
        return shadowOf(from).nextStartedActivity
    }

    @Test
    fun firstRunShowsTheGuideThenMain() {
        val guideIntent = next(launch())
        assertEquals(NewbeeGuildActivity::class.java.name, guideIntent.component!!.className)
        val guide = Robolectric.buildActivity(NewbeeGuildActivity::class.java, guideIntent).setup().get()
        // After moving to page 2 exactly one guild_btn among the pager's children is visible,
        // which single() enforces.
        guide.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        TestApp.idleUntil { true }
        val button = guide.findViewById<ViewPager>(R.id.view_pager).let { pager ->
            (0 until pager.childCount).map { pager.getChildAt(it).findViewById<TextView>(R.id.guild_btn) }
                .single { it.visibility == View.VISIBLE }
        }
        button.performClick()
        assertEquals(MainActivity::class.java.name, next(guide).component!!.className)
        assertTrue(guide.isFinishing)
        // Leaving the guide stores the first-run flag, which the later-run test sets by hand to
        // skip the guide.
        assertTrue(PrefsStore.instance.getBoolean(Constants.KEY_APP_IS_INIT, false))
    }

    @Test
    fun laterRunGoesToMainWhoseTabsSwitchAndBackTwiceExits() {
        PrefsStore.instance.putBoolean(Constants.KEY_APP_IS_INIT, true)
        val mainIntent = next(launch())
        assertEquals(MainActivity::class.java.name, mainIntent.component!!.className)
        val controller = Robolectric.buildActivity(MainActivity::class.java, mainIntent).setup()
        val main = controller.get()
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        main.findViewById<View>(R.id.tab_user).performClick()
        // tab_user selects page 3.
        assertEquals(3, pager.currentItem)
        // a web page's goHome link carries the index as a String
        controller.newIntent(Intent(main, MainActivity::class.java).putExtra("index", "1"))
        assertEquals(1, pager.currentItem)
        // From another tab, the first back returns to tab 0; on tab 0 the next back does not
        // finish, and the one after does.
        main.onBackPressed()
        assertEquals(0, pager.currentItem)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun backDuringTheCountdownGoesNowhere() {
        val splash = launch()
        val jump = splash.findViewById<View>(R.id.txt_jump).background as ClipDrawable
        // A level above 0 means the countdown drawable has started filling.
        assertTrue(TestApp.idleUntil { jump.level > 0 })
        splash.onBackPressed()
        assertTrue(splash.isFinishing)
        // Three seconds of idling with nothing started shows the countdown opened no screen after
        // back.
        assertFalse(TestApp.idleUntil(3000) { shadowOf(splash).peekNextStartedActivity() != null })
    }

    @Test
    fun anUpdateThatFailsItsChecksumClosesTheDialogAndGoesOn() {
        TestApp.server.state().offerVersion(200, "2.0.0")
        try {
            val (splash, dialog) = offeredUpdate()
            // A checksum that cannot match the downloaded file makes the update fail its check.
            splash.updateInfo!!.md5 = "0"
            dialog.findViewById<View>(R.id.dialog_confirm).performClick()
            assertTrue(TestApp.idleUntil(30000) { !dialog.isShowing })
            next(splash)
            // Dismissing a second time must not unbind again, hence exactly one unbound
            // connection.
            dialog.dismiss() // again, as a screen's teardown may: the service is unbound once
            assertEquals(1, shadowOf(app).unboundServiceConnections.size)
        } finally {
            TestApp.server.state().offerVersion(100, "1.0.0")
            // Clears the apk name the failed update may have stored, so later tests do not find
            // it.
            PrefsStore.instance.putString(Constants.KEY_CURRENT_APK_NAME, null)
        }
    }

    @Test
    fun newerVersionOffersTheUpdateThatDownloadsAndInstalls() {
        TestApp.server.state().offerVersion(200, "2.0.0")
        try {
            // a new process: FileProvider keeps the file roots of the first test that used it
            (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
            val (splash, dialog) = offeredUpdate()
            assertEquals("发现新版本", dialog.findViewById<TextView>(R.id.dialog_title).text.toString())
            dialog.findViewById<View>(R.id.dialog_confirm).performClick()
            // The installer is started for result, so it is read from the for-result queue rather
            // than with next().
            assertTrue(TestApp.idleUntil(30000) { shadowOf(splash).peekNextStartedActivityForResult() != null })
            val install = shadowOf(splash).nextStartedActivityForResult
            assertEquals(SplashActivity.REQUEST_CODE_INSTALL, install.requestCode)
            assertEquals("application/vnd.android.package-archive", install.intent.type)
            // The APK is shared through the app's FileProvider authority, not as a plain file URI.
            assertEquals("com.lantaren.letaoguan.fileProvider", install.intent.data!!.authority)
            assertEquals(100, dialog.findViewById<ProgressBar>(R.id.progress_bar).progress)
            // The label reads current/total; the wait lets its last update land, and the check
            // after it compares both halves.
            TestApp.idleUntil { dialog.findViewById<TextView>(R.id.progress_count).text.split("/").distinct().size == 1 }
            val count = dialog.findViewById<TextView>(R.id.progress_count).text.split("/")
            assertEquals(count[1], count[0])
        } finally {
            TestApp.server.state().offerVersion(100, "1.0.0")
        }
    }
}
