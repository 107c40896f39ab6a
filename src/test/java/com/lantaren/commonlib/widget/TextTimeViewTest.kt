/*
 * Drives TextTimeView's countdown on Robolectric's paused main looper, so time moves only through
 * idleFor. With typeUnit 1 the view shows the time as " HH : MM : SS ". The first test checks that
 * the view steps once a second, reports each remaining millisecond value to its listener, then
 * shows tipTxt and stops. The second test checks that hours are shown in full rather than wrapped.
 */
package com.lantaren.commonlib.widget

import android.app.Activity
import android.os.Looper
import com.lantaren.commonlib.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class TextTimeViewTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val looper = shadowOf(Looper.getMainLooper())

    @Test
    fun ticksEachSecondToItsEnd() {
        val view = TextTimeView(activity)
        activity.setContentView(view)
        view.typeUnit = 1
        val ticks = ArrayList<Long>()
        view.listener = { ticks.add(it) }
        view.setTime(3_000)
        // The first text appears at once, before any tick.
        assertEquals(" 00 : 00 : 03 ", view.text.toString())

        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(" 00 : 00 : 02 ", view.text.toString())
        looper.idleFor(Duration.ofSeconds(3))
        // 3 000 ms yields ticks at 2 000, 1 000 and 0; idling a fourth second adds no further tick
        // after the end.
        assertEquals(listOf(2_000L, 1_000L, 0L), ticks)
        assertEquals(view.tipTxt, view.text.toString())
        assertFalse(view.isStarting)
    }

    @Test
    fun showsHoursBeyondSixty() {
        val view = TextTimeView(activity)
        activity.setContentView(view)
        view.typeUnit = 1
        // 72 hours plus 5 seconds is shown as 72 hours, with no wrap into days.
        view.setTime(72 * 3_600_000L + 5_000)
        assertEquals(" 72 : 00 : 05 ", view.text.toString())
    }
}
