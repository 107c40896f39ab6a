/*
 * Drives the paged list behaviour of BasePtrListActivity with a small activity that serves its
 * rows from a shared map of page numbers to rows. The first test follows one screen through a full
 * first page with the load-more footer, a refresh, a scroll that loads page 2, a row move, an
 * empty refresh showing the empty view, and a failed refresh. The second test checks that
 * BaseAdapter's removals leave a header row alone. Because every data update is posted to the
 * list, the main looper must be idled before the list is checked.
 */
package com.lantaren.commonlib.activity

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lantaren.commonlib.BaseApplication
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.widget.RefreshLayout
import com.lantaren.commonlib.widget.SwipeRefreshLoadMoreLayout
import com.lantaren.letaoguan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A list screen: page 1 on refresh, the next page when the list is scrolled to its end. */
class PagedListActivity : BasePtrListActivity<String>() {
    /**
     * Made lazily so that onCreate and the createX overrides all get the same instance.
     */
    val list by lazy { RecyclerView(this) }
    val refreshLayout by lazy { SwipeRefreshLoadMoreLayout(this) }
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate, so the base class and the views built after it
        // use AppTheme.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        refreshLayout.addView(list)
        setContentView(refreshLayout)
        // A refresh is started at creation, so page 1 is requested as soon as the screen is set
        // up.
        onRefresh()
    }

    /**
     * Returns the same lazy list that onCreate put inside the refresh layout.
     */
    override fun createRecyclerView() = list
    // a new adapter on every call, as its name says: the pages go to the one the list shows
    override fun createAdapter(): BaseAdapter<String> = TextAdapter()
    override fun createRefreshView(): RefreshLayout = refreshLayout

    override fun onRefresh() {
        page = 1
        // The update is posted, so it runs only when the main looper runs. It passes false, while
        // onLoadMore passes true; the test shows the true call adding page 2 after page 1.
        list.post { updateData(pages[page], false) }
    }

    override fun onLoadMore() {
        // page is read when the posted block runs, so two load-mores before one idle would both
        // load the last page.
        page++
        list.post { updateData(pages[page], true) }
    }

    class TextAdapter : BaseAdapter<String>() {
        override fun createItemHolder(parent: ViewGroup, type: Int): RecyclerBaseViewHolder<String> {
            val view = TextView(parent.context)
            // Every row is a fixed 100 px high, so 20 rows are about 2,000 px, and scrolling by
            // 10,000 px surely reaches the end.
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100)
            return object : RecyclerBaseViewHolder<String>(view) {
                override fun bind(data: String) {
                    view.text = data
                }
            }
        }
    }

    companion object {
        /**
         * Shared by all instances. Tests set it before building the activity, and a page missing
         * from the map gives null.
         */
        var pages: Map<Int, List<String>> = emptyMap()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class PagedListScreenTest {

    @Test
    fun pullsPageOneThenPageTwoAndShowsTheEmptyView() {
        // Two full pages of 20 rows each: "goods 1" to "goods 20", and "goods 21" to "goods 40".
        PagedListActivity.pages = mapOf(1 to (1..20).map { "goods $it" }, 2 to (21..40).map { "goods $it" })
        val activity = Robolectric.buildActivity(PagedListActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        // Runs the update posted by onRefresh in onCreate.
        looper.idle()
        val list = activity.list
        // a full page: 20 rows and the load-more footer
        assertEquals(21, list.adapter!!.itemCount)
        // a refresh keeps the footer counted and the list watched for load-more
        activity.refreshLayout.startRefreshing()
        activity.refreshLayout.isRefreshing = true
        assertEquals(21, list.adapter!!.itemCount)
        activity.refreshLayout.finishRefresh()

        // Scrolling past the end makes the layout call onLoadMore, and the idle then runs the
        // posted page 2.
        list.scrollBy(0, 10_000)
        looper.idle()
        @Suppress("UNCHECKED_CAST")
        val adapter = (list.adapter as SwipeRefreshLoadMoreLayout.LoadMoreAdapter).getAdapter() as BaseAdapter<String>
        assertEquals((1..40).map { "goods $it" }, adapter.datas)
        // another full page: the footer stays last, and the layout takes touches again
        assertEquals(41, list.adapter!!.itemCount)
        assertFalse(activity.refreshLayout.loadingMore)
        list.scrollToPosition(20)
        // The short idle lets the scroll to position 20 be laid out, so the holder there exists.
        looper.idleFor(Duration.ofMillis(100))
        // Adapter position 20 is the 21st row, the first row of page 2.
        assertEquals("goods 21", (list.findViewHolderForAdapterPosition(20)!!.itemView as TextView).text)
        // a row the inner adapter moves moves on screen too
        java.util.Collections.swap(adapter.datas!!, 20, 21)
        adapter.notifyItemMoved(20, 21)
        looper.idleFor(Duration.ofMillis(100))
        assertEquals("goods 22", (list.findViewHolderForAdapterPosition(20)!!.itemView as TextView).text)

        // With an empty page 1, a refresh replaces all rows with nothing.
        PagedListActivity.pages = mapOf(1 to emptyList())
        activity.onRefresh()
        looper.idle()
        // Only one item is left, and the empty view is a child of the list itself.
        assertEquals(1, list.adapter!!.itemCount)
        assertSame(list, adapter.getEmptyView()!!.parent)

        // a failed refresh stops the spinner
        activity.refreshLayout.isRefreshing = true
        // Passing false reports a failed refresh.
        activity.stopRefreshing(false)
        assertFalse(activity.refreshLayout.isRefreshing)
    }

    @Test
    fun aHeaderRowDoesNotCountInRemovals() {
        // A plain activity is enough here, because the list and adapter are built by hand.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        // With no item animator, removals are laid out at once and no leaving views stay in the
        // list.
        list.itemAnimator = null
        activity.setContentView(list)
        val adapter = PagedListActivity.TextAdapter()
        adapter.addHeaderView(TextView(activity).apply { text = "header" })
        adapter.setDatas(mutableListOf("a", "b", "c", "d", "e"))
        list.adapter = adapter
        fun rows(): List<String> {
            // Measuring and laying out at 480×1600 fits all six 100 px rows, so every adapter
            // position has a holder.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 1600)
            return (0 until adapter.itemCount).map { (list.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() }
        }
        // Lays out the first state before anything is removed.
        rows()

        // Index 0 here is the first data item, "a", not the header row.
        adapter.removeAt(0)
        assertEquals(listOf("header", "b", "c", "d", "e"), rows())
        adapter.removeItem("c")
        assertEquals(listOf("header", "b", "d", "e"), rows())
        // "x" is not in the list, so only "b" and "e" are removed.
        adapter.removeItems(listOf("b", "e", "x"))
        assertEquals(listOf("header", "d"), rows())
    }
}
