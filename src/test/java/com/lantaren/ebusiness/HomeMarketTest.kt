/*
 * Drives the home feed, market tabs, category list, search, product detail and collection screens
 * under Robolectric against TestApp's in-process server, whose JSON db the tests read and
 * sometimes edit. Each test builds an activity, polls with TestApp.idleUntil until the
 * asynchronous loads reach the adapters, then clicks views and checks adapter rows, the next
 * started intent or the db. Tests that change the shared db lock on server.state() and undo their
 * changes in a finally block, so later tests still see the seeded data. RecyclerView rows only
 * exist after a layout pass, so layout() or rows() from OrderTestSupport runs before any row is
 * looked up or clicked.
 */
package com.lantaren.ebusiness

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.lantaren.TestApp
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.bean.UserInfo
import com.lantaren.commonlib.utils.PrefsStore
import com.lantaren.commonlib.utils.UserManager
import com.lantaren.commonlib.widget.SubContainView
import com.lantaren.ebusiness.OrderTestSupport.click
import com.lantaren.ebusiness.OrderTestSupport.layout
import com.lantaren.ebusiness.OrderTestSupport.rows
import com.lantaren.ebusiness.activity.GOrderConfirmActivity
import com.lantaren.ebusiness.activity.GProductDetailActivity
import com.lantaren.ebusiness.activity.MarketCategoryActivity
import com.lantaren.ebusiness.activity.MyCollectionActivity
import com.lantaren.ebusiness.activity.SearchCenterActivity
import com.lantaren.ebusiness.activity.SearchResultActivity
import com.lantaren.ebusiness.bean.BannerBean
import com.lantaren.ebusiness.bean.AuctionDryInfo
import com.lantaren.ebusiness.bean.AuctionHappyGoodBean
import com.lantaren.ebusiness.bean.GProductInfo
import com.lantaren.ebusiness.bean.ListGoodInfo
import com.lantaren.ebusiness.bean.TabBean
import com.lantaren.ebusiness.constant.EConstant
import com.lantaren.ebusiness.dialog.FlowSkuLayout
import com.lantaren.ebusiness.fragment.BaseCategoryFragment
import com.lantaren.ebusiness.fragment.CollectionMarketFragment
import com.lantaren.ebusiness.fragment.MainFragment
import com.lantaren.ebusiness.fragment.MarketChildFragment
import com.lantaren.ebusiness.fragment.MarketFragment
import com.lantaren.ebusiness.holder.ProductDetailViewHolder
import com.lantaren.ebusiness.holder.TabViewHolder
import com.lantaren.ebusiness.utils.PriceFormatter
import com.lantaren.ebusiness.widget.ArithmeticView
import com.lantaren.ebusiness.widget.CartView
import com.lantaren.platform.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The home and market jobs against the server stand-in: home feed, market tab, categories,
 * search, product detail and collections.
 */
@RunWith(RobolectricTestRunner::class)
class HomeMarketTest {

    /**
     * One server shared by every test through TestApp; its state() object is also the lock taken
     * around each db edit.
     */
    private val server = TestApp.server

    /**
     * Every test starts logged out, so only the tests that call login() act as user 10001; the
     * feed, market, category and search tests run anonymously.
     */
    @Before
    fun setUp() {
        UserManager.logout()
    }

    /**
     * The seeded user 10001; the server db keys that user's cart and collections by this uid, as
     * cartTotal and the collection tests read them.
     */
    private fun login() = UserManager.updateUserInfo(UserInfo(uid = "10001", usersign = "us10001", userName = "乐淘用户"))

    /** The main screen as the app opens it, laid out so its tabs hold their fragments. */
    private inline fun <reified T : Fragment> mainTab(): Pair<Activity, T> {
        // setup() runs create, start and resume, so the tab fragments are attached before the
        // layout pass.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        layout(main.window.decorView)
        // single() fails the test if no fragment of type T is attached, or more than one is.
        return main to main.fragmentManager.fragments.filterIsInstance<T>().single()
    }

    /** The rows of a list, under the load-more wrapper its refresh layout puts around the adapter. */
    private fun datas(list: RecyclerView): List<Any?> {
        var adapter: Any? = list.adapter
        // When the list's adapter is the load-more wrapper, its getAdapter() is called by
        // reflection to reach the inner BaseAdapter; a null adapter gives an empty list, so
        // callers that poll the size just keep waiting.
        if (adapter !is BaseAdapter<*>) adapter = adapter?.javaClass?.getMethod("getAdapter")?.invoke(adapter)
        // datas is null before the first load, and orEmpty turns that into an empty list.
        return (adapter as BaseAdapter<*>?)?.datas.orEmpty()
    }

    @Test
    fun homeFeedShowsBannerGoodsAndAuctionsAndATapOpensTheDetail() {
        val (activity, fragment) = mainTab<MainFragment>()
        val adapter = fragment.adapter
        // A goods row in the adapter shows the feed reply has been bound, so the banner and
        // auction checks below run on loaded data.
        assertTrue(TestApp.idleUntil { adapter.datas.orEmpty().any { it is ListGoodInfo } })
        val datas = adapter.datas!!
        // The seeded banner carries two adverts.
        assertEquals(2, (datas.first { it is BannerBean } as BannerBean).adv!!.size)
        assertTrue(datas.any { it is AuctionHappyGoodBean })
        val good = datas.first { it is ListGoodInfo } as ListGoodInfo

        val list = fragment.view!!.findViewById<RecyclerView>(R.id.recycler_view)!!
        layout(fragment.view!!)
        // The goods row may lie below the first screen. The list scrolls to it and is laid out
        // again, because findViewHolderForAdapterPosition returns null for a row that was never
        // laid out.
        list.scrollToPosition(datas.indexOf(good))
        layout(fragment.view!!)
        list.findViewHolderForAdapterPosition(datas.indexOf(good))!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(GProductDetailActivity::class.java.name, started.component!!.className)
        // The tap passes the tapped goods id to the detail screen in the gId extra.
        assertEquals(good.id, started.getStringExtra("gId"))
    }

    @Test
    fun aMarketGroupListsItsGoodsAndLoadsTheNextPage() {
        // twenty more goods in group 2, "为你优选", which holds five seeded ones: a page of 20, then 5
        val goods = server.state().db.getJSONArray("goods")
        // Twenty copies of the second seeded goods row, with ids "91" to "920" and category_id 9.
        // Added to group 2's five seeded goods, that makes 25, which arrive as a page of 20 and
        // then a page of 5.
        val more = (1..20).map { JSONObject(goods.getJSONObject(1).toMutableMap()).apply { put("id", "9$it"); put("category_id", "9") } }
        synchronized(server.state()) { goods.addAll(more) }
        try {
            val fragment = mainTab<MarketFragment>().second
            val pager = fragment.view!!.findViewById<ViewPager>(R.id.view_pager)!!
            // Waits for the two group tabs from the server before the pager moves to the second
            // one.
            assertTrue(TestApp.idleUntil { pager.adapter?.count == 2 })
            pager.currentItem = 1
            layout(fragment.view!!)
            val pages = { fragment.childFragmentManager.fragments.filterIsInstance<MarketChildFragment>() }
            // The pager creates its child pages lazily, so this waits for the page with gId 2 to
            // have a view before its list is read.
            assertTrue(TestApp.idleUntil { pages().any { it.arguments.getString("gId") == "2" && it.view != null } })
            val child = pages().first { it.arguments.getString("gId") == "2" }
            val list = child.view!!.findViewById<RecyclerView>(R.id.recycler_view)!!
            assertTrue(TestApp.idleUntil { datas(list).size == 20 })
            // Calls the load-more hook directly instead of scrolling, to request the second page.
            child.onLoadMore()
            assertTrue(TestApp.idleUntil { datas(list).size == 25 })
        } finally {
            // Runs even if an assertion fails, and removes only the twenty added rows, so the
            // seeded goods are left as they were.
            synchronized(server.state()) { goods.removeAll(more) }
        }
    }

    @Test
    fun aCategoryReSortsByPrice() {
        val category = Robolectric.buildActivity(MarketCategoryActivity::class.java).setup().get()
        // The category screen holds a BaseCategoryFragment; the goods of the chosen category
        // appear in the child fragment inside content_container.
        val fragment = category.fragmentManager.findFragmentById(R.id.fragment_container) as BaseCategoryFragment
        assertTrue(TestApp.idleUntil { fragment.childFragmentManager.findFragmentById(R.id.content_container)?.view != null })
        val child = fragment.childFragmentManager.findFragmentById(R.id.content_container)!!
        val list = child.view!!.findViewById<RecyclerView>(R.id.recylcer_view)!!
        val names = { datas(list).map { (it as ListGoodInfo).goods_name } }
        // category 1, 数码: the earphones sell more than the wristband
        assertTrue(TestApp.idleUntil { names().size == 2 })
        assertEquals(listOf("无线蓝牙耳机", "智能手环"), names())
        val header = child.view!!.findViewById<SubContainView>(R.id.sub_header)!!
        // The third header item sorts by low price, which turns the two-goods order around.
        header.getChildAt(2).performClick() // 低价
        assertTrue(TestApp.idleUntil { names() == listOf("智能手环", "无线蓝牙耳机") })
        // currentItem 2 shows the header now marks the price sort as chosen.
        assertEquals(2, header.currentItem)
        // another category and back: the list is by 销量 again, as its new header shows
        val categories = fragment.view!!.findViewById<RecyclerView>(R.id.title_recyclerView)!!
        // rows() lays out the category list first, so the second category's row exists and can be
        // clicked.
        click(rows(categories)[1])
        // The content view going null shows the child fragment has been torn down for the other
        // category.
        assertTrue(TestApp.idleUntil { child.view == null })
        click(rows(categories)[0])
        // The same fragment instance gets a new view when category 0 is chosen again. The check
        // passes only once the header is back at 0 and the goods are in sales order.
        assertTrue(TestApp.idleUntil { child.view?.let { v ->
            v.findViewById<SubContainView>(R.id.sub_header)!!.currentItem == 0 &&
                datas(v.findViewById(R.id.recylcer_view)!!).map { (it as ListGoodInfo).goods_name } == listOf("无线蓝牙耳机", "智能手环") } == true })
    }

    @Test
    fun aSearchFindsAKeywordAndRecordsItInHistory() {
        // Clears the stored history, so after one search the stored JSON array holds only that
        // keyword.
        PrefsStore.instance.putString(EConstant.KEY_OF_SEARCH_HISTORY, null)
        val center = Robolectric.buildActivity(SearchCenterActivity::class.java).setup().get()
        center.findViewById<EditText>(R.id.edt_search)!!.setText("耳机")
        center.findViewById<View>(R.id.go_search)!!.performClick()
        val intent = shadowOf(center).nextStartedActivity
        assertEquals(SearchResultActivity::class.java.name, intent.component!!.className)
        // The keyword is stored as a JSON array in PrefsStore before the result screen has loaded
        // anything.
        assertEquals("[\"耳机\"]", PrefsStore.instance.getString(EConstant.KEY_OF_SEARCH_HISTORY))

        // The result screen is built from the intent the search centre started, so it receives the
        // keyword that centre put in.
        val result = Robolectric.buildActivity(SearchResultActivity::class.java, intent).setup().get()
        // Of the seeded goods, only the earphones match 耳机.
        assertTrue(TestApp.idleUntil { result.adapter.datas.orEmpty().size == 1 })
        assertEquals("无线蓝牙耳机", result.adapter.datas!![0].goods_name)
        assertEquals("耳机", result.findViewById<TextView>(R.id.txt_title)!!.text.toString())
    }

    @Test
    fun aSpecAndQuantityGoIntoTheCartAndBuyNowOpensOrderConfirm() {
        login()
        // The cart total is read before any change, so the check further down is relative to the
        // current seed.
        val before = cartTotal()
        val intent = Intent(RuntimeEnvironment.getApplication(), GProductDetailActivity::class.java).putExtra("gId", "104")
        val activity = Robolectric.buildActivity(GProductDetailActivity::class.java, intent).setup().get()
        val badge = activity.findViewById<CartView>(R.id.hrt_cart)!!
        // Waits for the detail rows and also for the badge to reach the server's current count, so
        // the later +1 check starts from a settled badge.
        assertTrue(TestApp.idleUntil { activity.adapter.datas.orEmpty().size >= 2 && badge.num == before })

        activity.findViewById<View>(R.id.add_to_cart_tv)!!.performClick()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()!!
        val specs = dialog.findViewById<android.view.ViewGroup>(R.id.standard_list_layout)!!
        // The first FlowSkuLayout inside the spec area holds the spec tags; its child 1 is the
        // 1.8m option.
        val tags = (0 until specs.childCount).map { specs.getChildAt(it) }.filterIsInstance<FlowSkuLayout>().first()
        tags.getChildAt(1).performClick() // 1.8m
        dialog.findViewById<View>(R.id.btn_add)!!.performClick() // quantity 2
        dialog.findViewById<View>(R.id.comfirm_btn)!!.performClick()
        // The badge update shows the add-to-cart request has come back before the db is summed.
        assertTrue(TestApp.idleUntil { badge.num == before + 1 })
        // the badge counts one more, the cart two more pieces of the 1.8m set
        assertEquals(before + 2, cartTotal())

        activity.findViewById<View>(R.id.product_buy_directly_tv)!!.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(GOrderConfirmActivity::class.java.name, started.component!!.className)
        // Buy-now carries the sku picked in the dialog and its quantity 2, as strings in the same
        // form the cart screen sends.
        assertEquals("1042", started.getStringExtra("skuIds"))
        assertEquals("2", started.getStringExtra("nums"))
    }

    /**
     * Sums sku_number over all of user 10001's cart rows; a row with count 2 adds 2.
     */
    private fun cartTotal() = server.state().db.getJSONObject("cart").getJSONArray("10001")
        .sumOf { (it as JSONObject).getIntValue("sku_number") }

    @Test
    fun aFavouriteAppearsInCollectionsAndUnCollectingRemovesIt() {
        login()
        val intent = Intent(RuntimeEnvironment.getApplication(), GProductDetailActivity::class.java).putExtra("gId", "106")
        val detail = Robolectric.buildActivity(GProductDetailActivity::class.java, intent).setup().get()
        assertTrue(TestApp.idleUntil { detail.adapter.datas.orEmpty().isNotEmpty() })
        detail.findViewById<View>(R.id.collection_layout)!!.performClick()
        // The collect icon turns selected only after the server's reply is applied.
        assertTrue(TestApp.idleUntil { detail.findViewById<View>(R.id.collection)!!.isSelected })

        val collections = Robolectric.buildActivity(MyCollectionActivity::class.java).setup().get()
        // Switches the collections screen to its market tab, which attaches the
        // CollectionMarketFragment.
        collections.findViewById<View>(R.id.market_indicator)!!.performClick()
        val market = collections.fragmentManager.fragments.filterIsInstance<CollectionMarketFragment>().single()
        val list = market.view!!.findViewById<RecyclerView>(R.id.recycler_view)!!
        val ids = { datas(list).map { (it as ListGoodInfo).id } }
        assertTrue(TestApp.idleUntil { ids().contains("106") })

        layout(market.view!!)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { (it.findViewById<View>(R.id.product_del)!!.getTag(com.lantaren.commonlib.R.id.item_data) as ListGoodInfo).id == "106" }
        row.findViewById<View>(R.id.product_del)!!.performClick()
        assertTrue(TestApp.idleUntil { !ids().contains("106") })
        // Also checks the server's market list, so a row removed only on screen would not pass.
        assertTrue(!server.state().db.getJSONObject("collections").getJSONObject("10001").getJSONArray("market").contains("106"))
    }

    @Test
    fun theShowOrdersTabLoadsAgainAfterARefreshOnTheImagesTab() {
        val detail = product("104")
        // Counts the show-order items among the detail rows; the seeded goods 104 has exactly one.
        val shows = { detail.adapter.datas.orEmpty().count { it is AuctionDryInfo } }
        tab(detail, R.id.tab_right)
        assertTrue(TestApp.idleUntil { shows() == 1 })
        tab(detail, R.id.tab_left)
        // Refreshing while the left tab is open rebuilds the rows. Switching right again must load
        // the show orders a second time, and exactly one must come back, neither zero nor a
        // doubled list.
        detail.onRefresh()
        assertTrue(TestApp.idleUntil { detail.adapter.datas.orEmpty().any { it is TabBean } })
        tab(detail, R.id.tab_right)
        assertTrue(TestApp.idleUntil { shows() == 1 })
    }

    @Test
    fun collectionsEmptiedElsewhereShowNoGoodsAfterARefresh() {
        login()
        val market = server.state().db.getJSONObject("collections").getJSONObject("10001").getJSONArray("market")
        // A copy of the ids is kept, so the finally block can put the collections back after
        // clear().
        val kept = ArrayList(market)
        try {
            val collections = Robolectric.buildActivity(MyCollectionActivity::class.java).setup().get()
            collections.findViewById<View>(R.id.market_indicator)!!.performClick()
            val fragment = collections.fragmentManager.fragments.filterIsInstance<CollectionMarketFragment>().single()
            val list = fragment.view!!.findViewById<RecyclerView>(R.id.recycler_view)!!
            assertTrue(TestApp.idleUntil { datas(list).isNotEmpty() })
            // Empties the server-side list under the lock while the screen still shows the old
            // rows.
            synchronized(server.state()) { market.clear() }
            // The refresh must clear the old rows when the server returns an empty list.
            fragment.onRefresh()
            assertTrue(TestApp.idleUntil { datas(list).isEmpty() })
        } finally {
            synchronized(server.state()) { market.clear(); market.addAll(kept) }
        }
    }

    /** The product page of [goodsId] once its tab row is there. */
    private fun product(goodsId: String): GProductDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), GProductDetailActivity::class.java).putExtra("gId", goodsId)
        val detail = Robolectric.buildActivity(GProductDetailActivity::class.java, intent).setup().get()
        assertTrue(TestApp.idleUntil { detail.adapter.datas.orEmpty().any { it is TabBean } })
        return detail
    }

    /**
     * rows() lays out the detail list, then the first row containing a view with this id is found
     * and that view is clicked.
     */
    private fun tab(detail: GProductDetailActivity, id: Int) =
        click(rows(detail.findViewById(R.id.recycler_view)!!).mapNotNull { it.findViewById<View>(id) }.first())

    @Test
    fun productRowsShowTheirSellingPointAndTheChosenTab() {
        // A bare Activity is enough of a context to inflate the holders' layouts without any
        // screen logic.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val info = ProductDetailViewHolder(View.inflate(host, R.layout.g_layout_product_info_item, null))
        // With a non-empty sell_point, the subtitle row is shown with that text.
        info.onBindData(GProductInfo().apply { goods_name = "保湿面霜"; sell_point = "深层补水" })
        val subtitle = info.itemView.findViewById<TextView>(R.id.product_second_name)!!
        assertEquals(View.VISIBLE to "深层补水", subtitle.visibility to subtitle.text.toString())

        val tabs = TabViewHolder(View.inflate(host, R.layout.layout_item_tab_product, null))
        val (left, right) = tabs.itemView.findViewById<View>(R.id.tab_left)!! to tabs.itemView.findViewById<View>(R.id.tab_right)!!
        // Clicking the right tab with no data bound moves the selection from left to right.
        click(right)
        assertEquals(false to true, left.isSelected to right.isSelected)
        // a row bound to the special tab and then to the left one shows the two tabs again
        tabs.onBindData(TabBean(2))
        tabs.onBindData(TabBean(0))
        assertEquals(View.VISIBLE, tabs.itemView.findViewById<View>(R.id.nomal_tab_layout)!!.visibility)
        assertEquals(View.GONE, tabs.itemView.findViewById<View>(R.id.special_tab_layout)!!.visibility)
        assertEquals(true to false, left.isSelected to right.isSelected)
    }

    @Test
    fun anEmptiedQuantityKeepsItsCountAndStepsDown() {
        // Bringing the number to 3, then clearing the text, leaves textNum at the last number.
        // Reduce then steps from 3 to 2 and writes "2" back into the field.
        val stepper = ArithmeticView(Robolectric.buildActivity(Activity::class.java).setup().get())
        stepper.setNum(3)
        stepper.editText!!.setText("")
        assertEquals(3, stepper.textNum)
        stepper.findViewById<View>(R.id.btn_reduce)!!.performClick()
        assertEquals("2", stepper.editText!!.text.toString())
    }

    @Test
    fun aPointsPriceWithoutPointsShowsZeroPoints() {
        // With points null, the formatter still prints the points part as 0, so price "12" becomes
        // ¥12+0积分.
        assertEquals("¥12+0积分", PriceFormatter.buildPriceSpannable(RuntimeEnvironment.getApplication(), "12", null, 2).toString())
    }
}
