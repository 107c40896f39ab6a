package com.lantaren

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lantaren.platform.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): Robolectric plays Android. It has started MainApplication; this
 * runs the server stand-in, points the app at it, opens the launcher activity, answers the
 * permission request and opens each screen the app starts, until the main screen. On the guide
 * of a first run it plays the user, who pages to the end and taps its button. Each screen's
 * visible texts are printed and its picture written to target/screens/.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("server stand-in: " + TestApp.server.urlServer())
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen = 0
        while (intent != null) {
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            TestApp.answerPermissions(activity)
            TestApp.idleUntil(if (activity is MainActivity) 3000 else 8000) { shadowOf(app).peekNextStartedActivity() != null }
            show(activity, ++screen)
            if (activity is MainActivity) return
            if (shadowOf(app).peekNextStartedActivity() == null) tapThrough(activity)
            intent = shadowOf(app).nextStartedActivity
        }
    }

    /** The user's part on the guide: the last page and its button. */
    private fun tapThrough(activity: Activity) {
        val pager = activity.findViewById<ViewPager>(com.lantaren.platform.R.id.view_pager) ?: return
        pager.currentItem = pager.adapter!!.count - 1
        TestApp.idleUntil { true }
        views(pager).firstOrNull { it.id == com.lantaren.platform.R.id.guild_btn && it.isShown }?.performClick()
        TestApp.idleUntil { shadowOf(activity.application).peekNextStartedActivity() != null }
    }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun show(activity: Activity, n: Int) {
        val root = activity.window.decorView
        val texts = views(root).filterIsInstance<TextView>()
            .filter { it.isShown && it.text.isNotBlank() && it.getGlobalVisibleRect(Rect()) }
            .map { it.text.toString().replace('\n', ' ') }
        println("== ${activity.javaClass.simpleName}: " + texts.joinToString(" | "))
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$n-${activity.javaClass.simpleName}.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   picture: " + file.absolutePath)
    }
}
