/*
 * Runs the auction screens as real activities under Robolectric against TestApp.server, whose
 * state the tests read and change directly by adding bids, moving its clock and reading its db.
 * Loading is asynchronous, so each test opens a screen and then waits with idleUntil until the
 * screen or its adapter reaches the expected state. The seeded data is shared by every test in the
 * run, so counts are read before acting instead of being fixed in advance. feed() joins the live
 * socket feed for tests that need pushed updates, and tearDown stops the socket manager so its
 * connection does not carry into the next test.
 */
package com.lantaren.ebusiness

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.lantaren.TestApp
import com.lantaren.ebusiness.OrderTestSupport.click
import com.lantaren.ebusiness.OrderTestSupport.findAll
import com.lantaren.ebusiness.OrderTestSupport.nextStarted
import com.lantaren.ebusiness.OrderTestSupport.idleUntil
import com.lantaren.ebusiness.OrderTestSupport.layout
import com.lantaren.ebusiness.OrderTestSupport.ready
import com.lantaren.ebusiness.OrderTestSupport.rows
import com.lantaren.ebusiness.OrderTestSupport.text
import com.lantaren.ebusiness.activity.AuctionAllRecentActivity
import com.lantaren.ebusiness.activity.AuctionCategoryActivity
import com.lantaren.ebusiness.activity.AuctionDryDetailActivity
import com.lantaren.ebusiness.activity.AuctionDetailActivity
import com.lantaren.ebusiness.activity.AuctionOfferRecordActivity
import com.lantaren.ebusiness.activity.AuctionSoonBeginActivity
import com.lantaren.ebusiness.activity.DryingAuctionOrderActivity
import com.lantaren.ebusiness.activity.OwnOrderDryingActivity
import com.lantaren.ebusiness.bean.AuctionDryInfo
import com.lantaren.ebusiness.bean.RecentDealInfo
import com.lantaren.ebusiness.dialog.AuctionLockDialog
import com.lantaren.ebusiness.fragment.DiscoveryFragment
import com.facebook.drawee.view.SimpleDraweeView
import com.lantaren.ebusiness.bean.AuctionGoodInfo
import com.lantaren.ebusiness.bean.AuctionOfferInfo
import com.lantaren.ebusiness.holder.AuctionGoodInfoViewHolder
import com.lantaren.ebusiness.holder.ForumDryHolder
import com.lantaren.socketlib.service.ARKWSGoodsDispatcherService
import com.lantaren.socketlib.wsmanager.WebSocketManager
import com.torrotia.imageselector.ImageSelector
import com.torrotia.imageselector.bean.ImageBean
import com.lantaren.commonlib.bean.ImageBean as DetailImage
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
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

/** The auction screens against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AuctionTest {

    /**
     * Shared through TestApp, so bids and shows added by one test remain for later tests.
     */
    private val server = TestApp.server

    @Test
    fun bidHistoryPagesByTime() {
        // 45 more bids on the running period of 203 (3008), by two bidders in turn: two pages of 40
        repeat(45) { server.state().offer(if (it % 2 == 0) "10002" else "10003", "203", 0, 1) }
        val intent = Intent(RuntimeEnvironment.getApplication(), AuctionOfferRecordActivity::class.java)
            .putExtra("periodID", "3008")
        val activity = Robolectric.buildActivity(AuctionOfferRecordActivity::class.java, intent).setup().get()
        // createAdapter() is used here, and throughout, as the getter for the list adapter the
        // screen fills.
        val adapter = activity.createAdapter()
        // The first page holds 40 bids; onLoadMore brings the total to 46, so the period held one
        // bid before the 45 added here.
        assertTrue(TestApp.idleUntil { adapter.dataCount == 40 })
        activity.onLoadMore()
        assertTrue(TestApp.idleUntil { adapter.dataCount == 46 })
        val offers = adapter.datas!!
        // No bid appears twice where the two pages meet.
        assertEquals(46, offers.map { it.id }.toSet().size)
        // Across both pages, the bids run from the newest offer time to the oldest.
        assertEquals(offers.sortedByDescending { it.offertime }.map { it.id }, offers.map { it.id })
    }

    @After
    fun tearDown() {
        // Stops the socket that feed() may have opened; instance is null when no socket manager
        // was created.
        WebSocketManager.instance?.stop()
    }

    @Test
    fun categoryListsItsAuctionsWithTickingCountdowns() {
        val activity = Robolectric.buildActivity(AuctionCategoryActivity::class.java).setup().get()
        val root = activity.window.decorView
        // category 1 (手机数码): 201 is running, 204 has not started
        assertTrue(idleUntil { layout(root); texts(root).contains("智能手机 X1") })
        // 204 is in the same category but has not started, so the category list leaves it out.
        assertFalse(texts(root).contains("平板电脑 Pad"))
        // Records the countdown text once; the wait below passes only after the text changes,
        // which shows the countdown is ticking.
        val first = text(root, R.id.auction_time_line)
        assertTrue(idleUntil { layout(root); text(root, R.id.auction_time_line).let { it.isNotEmpty() && it != first } })
    }

    @Test
    fun detailShowsTheSeededBidAndABidReachesTheScreenThroughTheSocket() {
        // The socket feed is joined before the detail opens, so the bid made below can come back
        // as a push.
        feed()
        ready()
        // the bids of the running period 3006 so far (2 seeded, other tests may add theirs)
        val bids = server.state().db.getJSONArray("auctions").getJSONObject(0).getJSONArray("periods").getJSONObject(1).getJSONArray("offers").size
        val detail = detail("201")
        // The wait ends when the market price shows and the lock count equals the number of bids
        // read from the db.
        assertTrue(idleUntil { goodsRow(detail)?.let { text(it, R.id.market_price) == "¥3999.00" && text(it, R.id.auction_num) == "共锁定${bids}次" } == true })
        // The bid button places a bid as the logged-in user; its nickname and a count one higher
        // must then appear without a refresh.
        click(detail.findViewById(R.id.btn_offer)!!)
        assertTrue(idleUntil { goodsRow(detail)?.let { text(it, R.id.current_nickname) == "乐淘用户" && text(it, R.id.auction_num) == "共锁定${bids + 1}次" } == true })
        assertEquals("我已消耗 1乐豆", text(goodsRow(detail)!!, R.id.consume_price))

        // 204's period, not started: its page turns live when the period starts, then shows the bidder
        val soon = detail("204")
        assertTrue(idleUntil { goodsRow(soon)?.let { text(it, R.id.current_cutdown_tips) == "距离开拍" } == true })
        // Reads the number of minutes before the first ':' of the countdown; a text with no number
        // there counts as 0.
        val minutes = { row: View -> text(row, R.id.current_cutdown).substringBefore(":").trim().toIntOrNull() ?: 0 }
        // Moves the server clock one hour ahead so that 204's period starts; the finally block
        // moves it back so later tests see the seeded times.
        server.state().advance(3600)
        try {
            assertTrue(idleUntil { goodsRow(soon)?.let { text(it, R.id.current_cutdown_tips) != "距离开拍" && minutes(it) > 60 } == true })
            // This bid from 10002 is made on the server alone, so the page can learn of it only
            // through the socket.
            server.state().offer("10002", "204", 0, 1)
            assertTrue(idleUntil { goodsRow(soon)?.let { text(it, R.id.current_cutdown_tips) == "小明 暂时领先，倒计时结束即可拍得" && minutes(it) > 60 } == true })
        } finally {
            server.state().advance(-3600)
        }
    }

    @Test
    fun detailImagesStayOnTheirTabAfterARefresh() {
        val detail = detail("204")
        assertTrue(idleUntil { goodsRow(detail) != null })
        // Taps the middle tab in whichever list row holds it; that tab lists the goods' detail
        // images.
        click(rows(detail.findViewById(R.id.recycler_view)).mapNotNull { it.findViewById<View>(R.id.tab_middle) }.first())
        val images = { detail.createAdapter().datas!!.filterIsInstance<DetailImage>().map { it.url } }
        assertTrue(idleUntil { images().isNotEmpty() })
        // Keeps the old list object, so the wait below ends only once the refresh has replaced it.
        val rows = detail.createAdapter().datas
        detail.onRefresh()
        assertTrue(idleUntil { detail.createAdapter().datas !== rows })
        // After the refresh the middle tab must still show just 204's single detail image.
        assertEquals(listOf("d204.png"), images().map { it!!.substringAfterLast('/') })
    }

    @Test
    fun lockOfThreeBidsSpendsThree() {
        feed()
        ready()
        // The first seeded user; the lock's spending is checked against this user's givecoin
        // balance.
        val user = server.state().db.getJSONArray("users").getJSONObject(0)
        val coins = user.getIntValue("givecoin")
        val detail = detail("202")
        assertTrue(idleUntil { goodsRow(detail) != null })
        click(detail.findViewById(R.id.automatic_lock)!!)
        val dialog = ShadowDialog.getLatestDialog() as AuctionLockDialog
        // Progress 1 selects three bids, as the button text below confirms.
        dialog.findViewById<SeekBar>(R.id.seek_bar).progress = 1
        // a refresh sets the price per bid again; the button keeps the count the slider chose
        val rows = detail.createAdapter().datas
        detail.onRefresh()
        assertTrue(idleUntil { detail.createAdapter().datas !== rows })
        // 3 bids at 1 coin each give "3 次/3 乐豆".
        assertEquals("3 次/3 乐豆", dialog.getBtnProcess().text)
        click(dialog.findViewById(R.id.automatic_lock))
        // The lock places one bid at once, leaving 2 of the 3.
        assertTrue(idleUntil { text(detail.window.decorView, R.id.btn_offer_text) == "剩余出价次数 2" })
        // each bid of another bidder is answered from the lock
        server.state().offer("10002", "202", 0, 1)
        server.state().offer("10002", "202", 0, 1)
        // The two rival bids use the lock's last two bids, and the button goes back to showing the
        // plain price per bid.
        assertTrue(idleUntil { text(detail.window.decorView, R.id.btn_offer_text) == "1 乐豆 /次" })
        // Three coins are spent in all: 3 bids at 1 coin each.
        assertEquals(coins - 3, user.getIntValue("givecoin"))
    }

    @Test
    fun recentDealsListTheEndedPeriodsNewestFirst() {
        val activity = Robolectric.buildActivity(AuctionAllRecentActivity::class.java).setup().get()
        assertTrue(idleUntil { activity.createAdapter().dataCount > 0 })
        assertEquals(listOf(3002, 3005, 3001, 3003, 3004), activity.createAdapter().datas!!.map { it.perid })
        assertEquals("小明", text(rows(activity.findViewById(R.id.recycler_view))[0], R.id.deal_name))
    }

    @Test
    fun upcomingListsThePeriodsNotStarted() {
        val activity = Robolectric.buildActivity(AuctionSoonBeginActivity::class.java).setup().get()
        assertTrue(idleUntil { activity.createAdapter().dataCount > 0 })
        // Among the seeded goods, 204 and 205 are the ones whose periods have not started.
        assertEquals(listOf("204", "205"), activity.createAdapter().datas!!.map { it.goodsid })
        assertTrue(texts(rows(activity.findViewById(R.id.recycler_view))).contains("平板电脑 Pad"))
    }

    @Test
    fun discoveryTabsShowAuctionsAndShowOrders() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // commitNow adds the fragment at once, so its views exist before the wait below begins.
        host.fragmentManager.beginTransaction().add(android.R.id.content, DiscoveryFragment.newInstance()).commitNow()
        val root = host.window.decorView
        // hot auctions and the new-auctions grid of the running periods
        assertTrue(idleUntil { layout(root); texts(root).containsAll(listOf("智能手机 X1", "智能电饭煲", "足金手链")) })
        val lists = findAll(root, R.id.recycler_view).filterIsInstance<RecyclerView>()
        // The first recycler lists the auctions and the last one lists the show orders.
        val (auctions, shows) = lists.first() to lists.last()
        // a rebind keeps one set of nav icons
        auctions.adapter!!.notifyDataSetChanged()
        assertEquals(1, texts(rows(auctions)).count { it == "邀请好友" })
        click(root.findViewById(R.id.forum_low_price))
        assertTrue(idleUntil { layout(root); texts(root).contains("运气爆棚，一毛钱拍到了净化器！") })
        // a tap opens the show-order's page
        click(rows(shows)[0])
        // Robolectric does not start activities by itself, so the detail page is built from the
        // intent the tap started.
        val detail = Robolectric.buildActivity(AuctionDryDetailActivity::class.java, nextStarted(host)).setup().get()
        assertTrue(idleUntil { layout(detail.window.decorView); texts(detail.window.decorView).contains("运气爆棚，一毛钱拍到了净化器！") })
    }

    @Test
    fun showOrderWithTwoPhotosIsPostedAndListedAsMine() {
        ready()
        // Two 60×40 PNG files in the cache dir; the factor i changes the pixels, so the two files
        // differ.
        val photos = (1..2).map { i ->
            File(RuntimeEnvironment.getApplication().cacheDir, "photo$i.png").also {
                val image = BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB)
                for (x in 0 until 60) for (y in 0 until 40) image.setRGB(x, y, x * y * i)
                ImageIO.write(image, "png", it)
            }
        }
        // the signed-for auction order 9003 (goods 203), as the order list opens the page
        val intent = Intent(RuntimeEnvironment.getApplication(), DryingAuctionOrderActivity::class.java)
            .putExtra("oId", "9003").putExtra("source", 1).putExtra("goodsId", "203")
        val post = Robolectric.buildActivity(DryingAuctionOrderActivity::class.java, intent).setup().get()
        // Hands the photos straight to the selector's pending callback, as if the user had picked
        // them.
        ImageSelector.getInstance().callback!!(ArrayList(photos.map { ImageBean(it.name, it.path) }))
        post.findViewById<EditText>(R.id.auction_content).setText("手链很漂亮")
        click(post.findViewById(R.id.btn_send_auction))
        // The page finishes once the post has gone through.
        assertTrue(idleUntil { post.isFinishing })
        // The last show in the server db is the one just posted.
        val show = server.state().db.getJSONArray("shows").map { it as JSONObject }.last()
        assertEquals(listOf("10001", "9003", "手链很漂亮"), listOf(show.getString("uid"), show.getString("orderId"), show.getString("content")))
        assertEquals(2, show.getJSONArray("pics").size)

        val mine = Robolectric.buildActivity(OwnOrderDryingActivity::class.java).setup().get()
        // The count of 2 is the show posted here plus one the user already had.
        assertTrue(idleUntil { mine.createAdapter().dataCount == 2 })
        // The first row holds both new photos, so the newest show comes first.
        assertEquals(2, mine.createAdapter().datas!![0].piclist!!.size)
        assertTrue(texts(rows(mine.findViewById(R.id.recycler_view))).contains("手链很漂亮"))
    }

    private fun detail(goodsId: String): AuctionDetailActivity {
        // The goods id is passed as the "gId" extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), AuctionDetailActivity::class.java).putExtra("gId", goodsId)
        return Robolectric.buildActivity(AuctionDetailActivity::class.java, intent).setup().get()
    }

    /** The goods row of the detail, laid out, once it is bound. */
    private fun goodsRow(detail: Activity): View? =
        rows(detail.findViewById(R.id.recycler_view)).firstOrNull { it.findViewById<View>(R.id.current_nickname) != null }

    /** Every text [root] shows. */
    private fun texts(root: View): List<String> =
        (if (root is TextView && root.visibility == View.VISIBLE) listOf(root.text.toString()) else emptyList()) +
            (if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it)) } else emptyList())

    /**
     * Every text the given rows show, in row order.
     */
    private fun texts(rows: List<View>) = rows.flatMap { texts(it) }

    /** The live feed as the start chain joins it: AppServices bound to the dispatcher service, its socket open. */
    private fun feed() {
        val app = RuntimeEnvironment.getApplication()
        // Drops any binding left by an earlier test before a new one is made.
        AppServices.getInstance().disconnect(app)
        Thread.sleep(200)
        val intent = Intent(app, ARKWSGoodsDispatcherService::class.java)
        val controller = Robolectric.buildService(ARKWSGoodsDispatcherService::class.java, intent).create()
        // Robolectric does not bind services on its own, so this hands the service's own binder to
        // any bindService call for it.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, ARKWSGoodsDispatcherService::class.java), controller.get().onBind(intent))
        AppServices.getInstance().connect(app)
        // Runs the service's start command; the wait that follows allows up to 10 s for the socket
        // to connect.
        controller.startCommand(0, 1)
        assertTrue(TestApp.idleUntil(10_000) { WebSocketManager.instance?.let { it.connected && it.webSocket != null } == true })
    }

    @Test
    fun aRefreshOnOneListTabLeavesTheOtherTabsRowsSingle() {
        val detail = detail("205")
        // Taps the first view with the given tab id found in the list's rows.
        val tab = { id: Int -> click(rows(detail.findViewById(R.id.recycler_view)).mapNotNull { it.findViewById<View>(id) }.first()) }
        val deals = { detail.createAdapter().datas.orEmpty().filterIsInstance<RecentDealInfo>().size }
        val shows = { detail.createAdapter().datas.orEmpty().filterIsInstance<AuctionDryInfo>().size }
        assertTrue(idleUntil { deals() > 0 })
        // The left tab's deal count before any switch; every later return to this tab must show
        // the same count.
        val n = deals()
        tab(R.id.tab_right)
        assertTrue(idleUntil { shows() == 1 })
        val before = detail.createAdapter().datas
        detail.onRefresh()
        // After the refresh, the right tab must still show a single show order.
        assertTrue(idleUntil { detail.createAdapter().datas !== before && shows() == 1 })
        tab(R.id.tab_left)
        assertTrue(idleUntil { deals() == n })
        tab(R.id.tab_right)
        assertTrue(idleUntil { shows() == 1 })
        tab(R.id.tab_left)
        // After switching back and forth following a refresh, no tab's rows are doubled.
        assertEquals(n, deals())
    }

    @Test
    fun theShowOrderPageOffersItsAddPictureButton() {
        ready()
        val intent = Intent(RuntimeEnvironment.getApplication(), DryingAuctionOrderActivity::class.java)
            .putExtra("oId", "9003").putExtra("source", 1).putExtra("goodsId", "203")
        val post = Robolectric.buildActivity(DryingAuctionOrderActivity::class.java, intent).setup().get()
        // The first child of the image row is the add-picture button.
        val add = post.findViewById<ViewGroup>(R.id.auction_img).getChildAt(0) as SimpleDraweeView
        // The button's controller names a mipmap resource once the add image has been set.
        assertTrue(idleUntil { add.controller?.toString()?.contains("/mipmap/") == true })
    }

    @Test
    fun aReboundGoodsRowShowsItsOwnCountdownAndBidders() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val row = AuctionGoodInfoViewHolder(View.inflate(host, R.layout.g_auction_product_info_item, null))
        val bids = { names: List<String> -> names.map { AuctionOfferInfo(nickname = it) }.toMutableList() }
        // The same holder is bound first with status 2 and three bidders, then with status 1, so
        // the second bind must replace the state the first one left.
        row.bind(AuctionGoodInfo(offerRecords = bids(listOf("甲", "乙", "丙"))).apply { status = 2 })
        row.bind(AuctionGoodInfo(offerRecords = bids(listOf("丁", "戊"))).apply { status = 1; currentTime = 60_000 })
        assertEquals(View.VISIBLE, row.itemView.findViewById<View>(R.id.current_cutdown)!!.visibility)
        val history = row.itemView.findViewById<ViewGroup>(R.id.auction_history_container)!!
        // Of the two bids, only "戊" goes into the history; "丁", first in the list, is not among
        // its rows.
        assertEquals(listOf("戊"), (0 until history.childCount).map { text(history.getChildAt(it), R.id.offer_name) })
        // An empty bid list clears both the history and the current bidder's name.
        row.bind(AuctionGoodInfo(offerRecords = bids(listOf())).apply { status = 1; currentTime = 60_000 })
        assertEquals(0, history.childCount)
        assertEquals("", text(row.itemView, R.id.current_nickname))
    }

    @Test
    fun aShowOrderWithAShortDateIsListed() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val row = ForumDryHolder(View.inflate(host, R.layout.layout_forum_list_item, null))
        // A date without zero padding must be shown just as it was given.
        row.bind(AuctionDryInfo(content = "好物", createtime = "2024-5-1"))
        assertEquals("2024-5-1", text(row.itemView, R.id.forum_user_time))
    }
}
