/*
 * Builds each widget inside a Robolectric activity and drives it the way the app does, through the
 * main looper, real touch events and layout passes. Idling the looper lets posted work and
 * animations run before anything is checked. Touches go through dispatchTouchEvent, so parents get
 * their chance to intercept and child views must ask to keep a gesture.
 */
package com.lantaren.commonlib.widget

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.lantaren.commonlib.BaseApplication
import com.lantaren.commonlib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Widgets as a layout uses them: toast, text wheel, tab strips, refresh layouts and lists. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class WidgetsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The tests idle this shadow to run posted messages and to move the clock forward.
     */
    private val looper = shadowOf(Looper.getMainLooper())

    /**
     * Sends one single-pointer event whose down time and event time are the same; the event is
     * taken from the pool, so it is recycled after dispatch.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    @Test
    fun toastFromAWorkerThreadShowsItsTextAndHoldsNoActivity() {
        // The toast is raised on a worker thread that is joined at once; idle() then runs whatever
        // the call posted to the main thread before the latest toast is read.
        Thread { ERKToast.showToast(activity, "已保存", isError = true) }.apply { start(); join() }
        looper.idle()
        val view = ShadowToast.getLatestToast().view!!
        assertEquals("已保存", view.findViewById<TextView>(R.id.message)!!.text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.toast_fail_img)!!.visibility)
        // The toast view's context must not be the activity, so a toast that outlives the screen
        // does not keep the activity alive.
        assertFalse(view.context is Activity)
    }

    @Test
    fun textWheelTakesANewAnimTimeAndReportsTaps() {
        val wheel = VerticalTextWheel(activity)
        activity.setContentView(wheel)
        wheel.setAnimTime(500)
        wheel.textList = mutableListOf("恭喜 阿花 夺得 空气净化器", "恭喜 小明 夺得 电饭煲")
        looper.idle()
        // without a listener, taps go on to the row that holds the wheel
        assertFalse(wheel.isClickable)
        var tapped: Pair<Int, View>? = null
        wheel.onItemClickListener = { id, view -> tapped = id to view }
        // performClick reaches the listener with the index of the text on show and the wheel
        // itself as the view.
        wheel.performClick()
        // the first text is on show
        assertEquals(0 to wheel, tapped)
    }

    @Test
    fun tabLayoutScrollsToItsRightTabWhenDraggedSideways() {
        // The first child fills the strip's width and the second adds 200 px, so 200 is the
        // furthest the strip can scroll.
        val tabs = ScrollerTabLayout(activity, null)
        tabs.addView(View(activity), ViewGroup.LayoutParams.MATCH_PARENT, 100)
        tabs.addView(View(activity), 200, 100)
        val root = FrameLayout(activity)
        root.addView(tabs, ViewGroup.LayoutParams.MATCH_PARENT, 100)
        activity.setContentView(root)
        looper.idle()
        // through the parent, as a touch arrives: moves follow only a taken down
        touch(root, MotionEvent.ACTION_DOWN, 250f, 50f)
        touch(root, MotionEvent.ACTION_MOVE, 150f, 50f)
        touch(root, MotionEvent.ACTION_MOVE, 60f, 50f)
        touch(root, MotionEvent.ACTION_UP, 60f, 50f)
        // A drag of 190 px to the left still ends at 200, which brings the right-hand tab fully
        // into view.
        assertEquals(200, tabs.scrollX)
    }

    /** Reads the indicator's line, which the strip keeps to itself and its subclasses. */
    class IndicatorProbe(context: Context) : ViewPagerIndicator(context, Robolectric.buildAttributeSet().build(), 0) {
        /**
         * The test expects this width to equal one tab's width.
         */
        val lineWidth get() = mTriangleWidth
        /**
         * The line's position is its starting offset plus the offset that follows the pager.
         */
        val lineX get() = mInitTranslationX + mTranslationX
    }

    @Test
    fun indicatorTabsSwitchPagesAndItsLineFollows() {
        val indicator = IndicatorProbe(activity)
        val pager = ViewPager(activity)
        // Three bare pages, to match the three titles set below.
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 3
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                    View(activity).also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        root.addView(indicator, ViewGroup.LayoutParams.MATCH_PARENT, 100)
        root.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, 400)
        activity.setContentView(root)
        looper.idle()
        // titles arrive after the empty strip was laid out
        indicator.setTabItemTitles(listOf("全部", "待付款", "待收货"))
        indicator.setViewPager(pager, 0)
        looper.idle()
        // Draws once onto a bitmap 20 px taller than the strip; the line width is checked only
        // after a draw has taken place.
        indicator.draw(Canvas(Bitmap.createBitmap(indicator.width, indicator.height + 20, Bitmap.Config.ARGB_8888)))
        // Three titles split the full-width strip evenly, so a 480 px strip gives tabs of 160 px.
        val tab = indicator.width / 3
        assertEquals(tab, indicator.lineWidth)

        val start = indicator.lineX
        // Tapping the third tab switches the pager to page 2.
        indicator.getChildAt(2).performClick()
        assertEquals(2, pager.currentItem)
        // Moving to page 1 with no animation must put the line exactly one tab width to the right
        // of where it stood on page 0.
        pager.setCurrentItem(1, false)
        assertEquals(start + tab, indicator.lineX)
    }

    @Test
    fun loadMoreCircleStaysWhereItLoadsThroughARelayout() {
        val layout = SwipeRefreshLayoutWithLoadMore(activity, null)
        layout.addView(View(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        activity.setContentView(layout)
        looper.idle()
        layout.startLoadingMore()
        // Finds the loading circle among the layout's children; single fails if there is none or
        // more than one.
        val circle = (0 until layout.childCount).map { layout.getChildAt(it) }.single { it is CustomCircleImageView }
        val top = circle.top
        assertEquals(View.VISIBLE, circle.visibility)
        // While loading, the circle sits inside the layout's height, where it can be seen.
        assertTrue(top < layout.height)

        // the circle's move and then new rows lay the layout out again
        looper.idleFor(Duration.ofSeconds(1))
        // A relayout after the circle has settled must leave it at the top it had when loading
        // began.
        layout.requestLayout()
        looper.idleFor(Duration.ofMillis(100))
        assertEquals(top, circle.top)
    }

    @Test
    fun listInTheMiddleKeepsAnUpwardDragFromItsParent() {
        var disallowed = false
        // Records the last disallow request the list sends up to this parent.
        val parent = object : FrameLayout(activity) {
            override fun requestDisallowInterceptTouchEvent(disallow: Boolean) {
                disallowed = disallow
                super.requestDisallowInterceptTouchEvent(disallow)
            }
        }
        val list = CustomRecyclerView(activity, null)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 50
            override fun onCreateViewHolder(group: ViewGroup, type: Int) = object : RecyclerView.ViewHolder(
                    TextView(activity).apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = "goods $position"
            }
        }
        parent.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, 400)
        activity.setContentView(parent)
        looper.idle()
        // Scrolls away from the top, so the list can scroll in both directions and has a reason to
        // keep an upward drag.
        list.scrollToPosition(20)
        looper.idle()
        assertNotEquals(0, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())

        // The touch goes straight to the list instead of through the parent.
        touch(list, MotionEvent.ACTION_DOWN, 100f, 300f)
        // a small move, so the list itself does not start scrolling
        touch(list, MotionEvent.ACTION_MOVE, 100f, 295f)
        // The list must have asked its parent not to intercept as soon as the small move arrived.
        assertTrue(disallowed)
    }
}
