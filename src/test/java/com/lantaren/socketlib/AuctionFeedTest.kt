/*
 * Drives the app's live auction feed end to end under Robolectric. Each test starts from a fresh
 * bind of AppServices to a newly created ARKWSGoodsDispatcherService, whose start command brings
 * up WebSocketManager's shared instance against TestApp.server. Tests act through AppServices
 * (goods, observers, subscriptions, sends) and check what reaches the server or comes back. When
 * outgoing frames must be read, they swap the manager's socket for a Recorder. Every wait goes
 * through waitFor, which has a ten-second limit, and tearDown stops the shared manager so the next
 * setUp opens a new socket.
 */
package com.lantaren.socketlib

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lantaren.TestApp
import com.lantaren.commonlib.BaseApplication
import com.lantaren.ebusiness.AppServices
import com.lantaren.ebusiness.bean.AuctionGoodListInfo
import com.lantaren.ebusiness.bean.WSAuctionOfferBean
import com.lantaren.ebusiness.bean.WheelTextInfo
import com.lantaren.ebusiness.utils.AuctionGoodsListener
import com.lantaren.socketlib.binder.MessageObserver
import com.lantaren.socketlib.message.BaseWsMessage
import com.lantaren.socketlib.service.ARKWSGoodsDispatcherService
import com.lantaren.socketlib.wsmanager.WebSocketManager
import com.lantaren.socketlib.wsmanager.WsConstants
import com.lantaren.socketlib.wsmanager.listener.WebSocketCallback
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Response
import okhttp3.WebSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * The live auction feed as the app joins it: AppServices bound to ARKWSGoodsDispatcherService,
 * WSHelper and WebSocketManager, against the server stand-in's websocket.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AuctionFeedTest {

    /**
     * Shared by every test; tests call offer on its state() to make the server push an offer for a
     * good.
     */
    private val server = TestApp.server
    private lateinit var app: Context
    private lateinit var controller: ServiceController<ARKWSGoodsDispatcherService>
    /**
     * Both are getters, so every use re-reads the singletons; manager throws at once if no
     * WebSocketManager instance exists.
     */
    private val services get() = AppServices.getInstance()
    private val manager get() = WebSocketManager.instance!!

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // Ends the countdown task and drops the goods an earlier test left tracked.
        services.disconnect(app)
        Thread.sleep(200)
        val intent = Intent(app, ARKWSGoodsDispatcherService::class.java)
        // The service's binder is registered with the shadow application before services.connect,
        // so the bindService inside connect resolves to this controller's service and not to an
        // unbound component.
        controller = Robolectric.buildService(ARKWSGoodsDispatcherService::class.java, intent).create()
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
            ComponentName(app, ARKWSGoodsDispatcherService::class.java), controller.get().onBind(intent))
        services.connect(app)
        // Starting the command after the bind is what builds and starts the manager; waitOpen then
        // blocks until its socket is open.
        controller.startCommand(0, 1)
        waitOpen(manager)
    }

    @After
    fun tearDown() {
        // Uses a safe call, so a setUp that failed before any manager existed does not raise a
        // second error here.
        WebSocketManager.instance?.stop()
    }

    @Test
    fun goodsAreSentAsOneCommaSeparatedList() {
        // The recorder is installed before addGoods, so the subscribe frame it triggers is
        // captured.
        val sent = record()
        // The duplicate 9001 must collapse: ids 9001, 9002, 9001 are expected to go out as one
        // frame whose data is "9001,9002", in first-seen order.
        services.addGoods(listOf(good("9001"), good("9002"), good("9001")))
        val msg = JSON.parseObject(sent.single(), BaseWsMessage::class.java)
        assertEquals("9001,9002", msg.data)
        assertEquals(1, msg.type)
    }

    @Test
    fun pushedOfferReachesObserverAndUpdatesTrackedGood() {
        val good = good("201")
        var offer: WSAuctionOfferBean? = null
        services.addOfferObserver("201") { offer = it }
        services.addGoods(listOf(good))
        // The condition pushes another offer on each poll until one arrives, so the test still
        // passes if the subscription reaches the server after an earlier push.
        waitFor("an offer for 201") { if (offer == null) server.state().offer("10002", "201", 0, 1); offer != null }
        assertEquals("201", offer!!.goodsid)
        assertEquals(offer!!.finalname, good.nickname)
        assertEquals(offer!!.prtxt, good.price)
        assertEquals(offer!!.perid, good.nowperiods)
        // currentTime must be positive and at most the offer's countdown taken as milliseconds;
        // for example, a countdown of 10 allows 1..10000.
        assertTrue(good.currentTime in 1..offer!!.countdown * 1000L)
    }

    @Test
    fun countdownReachesListenersAndStopsAtZero() {
        val times = CopyOnWriteArrayList<Long>()
        services.addGoodObserver("9101", object : AuctionGoodsListener {
            override fun onGoodsLoaded(info: AuctionGoodListInfo) {
                times.add(info.currentTime)
            }
        })
        services.addGoods(listOf(good("9101").apply { currentTime = 300 }))
        // Waiting for three zero readings shows that the countdown keeps reporting 0 once there,
        // rather than ending before it reaches zero.
        waitFor("the countdown to rest at 0") { times.count { it == 0L } >= 3 }
        val seen = times.toList()
        assertTrue(seen.first() < 300)
        // A list equal to its own descending sort is non-increasing; repeated values such as the
        // trailing zeros are allowed.
        assertEquals(seen.sortedDescending(), seen)
        assertEquals(0L, seen.last())
    }

    @Test
    fun droppedConnectionReconnectsAndResubscribes() {
        var offers = 0
        services.addOfferObserver("202") { offers++ }
        services.addGoods(listOf(good("202")))
        val dropped = manager.webSocket!!
        // cancel drops the socket abruptly, without a close handshake; the wait then needs a
        // connected manager holding a different socket object, compared by identity.
        dropped.cancel()
        waitFor("a new socket") { manager.connected && manager.webSocket !== dropped }
        // An offer arriving after the reconnect shows that good 202 was subscribed again on the
        // new socket.
        waitFor("an offer for 202 after the reconnect") { if (offers == 0) server.state().offer("10003", "202", 0, 1); offers > 0 }
    }

    @Test
    fun mainWheelFeedReachesItsSubscriber() {
        val deals = ArrayList<WheelTextInfo>()
        services.subscribe("mainWheel", object : MessageObserver {
            override fun onMessageResult(msgId: String?, data: String?) {
                if (msgId == "mainWheel") deals.add(JSON.parseObject(data, WheelTextInfo::class.java))
            }
        })
        services.sendMessage(BaseWsMessage("mainWheel", "main", 2))
        // the feed carries the deals made after the request: periods of a goods 299 that 10003 bid
        // on run out, one after another, until a deal is sent
        val state = server.state()
        val goods = JSONObject.parseObject("""{"id": "299", "name": "试用奖品", "countdown": 10, "duration": 60, "startmoney": "0.00", "markup": "0.10",
            "periods": [{"perid": 9990, "start": 0, "end": 0, "started": true, "ended": false, "locks": {}, "offers": []}]}""")
        // The server's db is read by the server while the test edits it, so every change is made
        // under the state lock.
        synchronized(state) { state.db.getJSONArray("auctions").add(goods) }
        try {
            waitFor("the deal feed") {
                synchronized(state) {
                    // Works on the newest period, the last one in the list.
                    val period = goods.getJSONArray("periods").last() as JSONObject
                    // The bid is added only while no deal has arrived and the period has no offer,
                    // so retries on later polls do not stack bids.
                    if (deals.isEmpty() && period.getJSONArray("offers").isEmpty())
                        period.fluentPut("end", 0).getJSONArray("offers").add(JSONObject.parseObject("""{"id": 1, "uid": "10003", "t": 0, "price": "0.10"}"""))
                }
                deals.isNotEmpty()
            }
        } finally {
            // The finally block removes the goods and any order for 299 even after a timeout, so
            // later tests see the server's data without them.
            synchronized(state) {
                state.db.getJSONArray("auctions").remove(goods)
                state.db.getJSONArray("orders").removeIf { (it as JSONObject).getString("goodsid") == "299" }
            }
        }
        assertTrue(deals.all { !it.goodsName.isNullOrEmpty() && !it.nickName.isNullOrEmpty() })
    }

    @Test
    fun connectHandsOnEachHeldMessageOnce() {
        val msg = BaseWsMessage("mainWheel", "main", 2)
        // Both sends happen before record, so the recorder only sees what onConnected hands on;
        // the same message sent twice must go out as exactly one frame.
        services.sendMessage(msg)
        services.sendMessage(msg)
        val sent = record()
        controller.get().onConnected()
        assertEquals(listOf(JSON.toJSONString(msg)), sent.toList())
    }

    @Test
    fun laterStartCommandKeepsTheManager() {
        val first = manager
        controller.startCommand(0, 2)
        // Compared by identity: a second start command must not replace the shared manager.
        assertSame(first, WebSocketManager.instance)
    }

    @Test
    fun failedConnectIsRetried() {
        val events = Events()
        // A separate manager, pointed at a path that fails the handshake; it is stopped in finally
        // so its retries do not outlive the test.
        val other = WebSocketManager.Builder().url(server.urlSocket().replace("/socket", "/none")).build()
        other.setCallback(events)
        other.start()
        try {
            waitFor("a retry after the failed connect") { events.reconnects >= 1 }
        } finally {
            other.stop()
        }
    }

    @Test
    fun stopClosesNormally() {
        val events = Events()
        val other = WebSocketManager.Builder().url(server.urlSocket()).build()
        other.setCallback(events)
        other.start()
        waitOpen(other)
        other.stop()
        // abnormal is set only by an onClosing with the abnormal close code, so a normal stop
        // leaves it false.
        assertFalse(events.abnormal)
    }

    @Test
    fun returningNetworkReconnects() {
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // With no active network, the broadcast must make the manager disconnect; restoring a
        // connected Wi-Fi network and broadcasting again must reopen it.
        connectivity.setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor("the socket to stop") { !manager.connected }
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor("the socket to reopen") { manager.connected }
    }

    private class Events : WebSocketCallback() {
        /**
         * Volatile, so the test thread polling in waitFor sees increments made by the callback.
         */
        @Volatile var reconnects = 0
        var abnormal = false
        override fun onReconnect() { reconnects++ }
        override fun onClosing(code: Int, reason: String?) { if (code == WsConstants.getAbnormalCloseCode()) abnormal = true }
        override fun onFailure(t: Throwable?, response: Response?) {}
    }

    /** Records the text frames the app sends on the current socket. */
    private class Recorder(private val ws: WebSocket) : WebSocket by ws {
        val texts = CopyOnWriteArrayList<String>()
        override fun send(text: String): Boolean {
            texts.add(text)
            return ws.send(text)
        }
    }

    /**
     * Puts the recorder in place of the manager's socket and returns its live list. A socket
     * opened later by a reconnect bypasses it.
     */
    private fun record(): List<String> = Recorder(manager.webSocket!!).also { manager.webSocket = it }.texts

    private fun good(id: String) = AuctionGoodListInfo(id = id)

    /** Waits until the manager holds its open socket and has told its listener. */
    private fun waitOpen(m: WebSocketManager) {
        waitFor("the socket to open") { m.connected && m.webSocket != null }
        // After the socket is seen open, the short sleep and the main-looper idle let callbacks
        // posted to the main thread run before the test continues.
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Wraps idleUntil in an assertion, so a timeout fails the test with the description of what
     * was awaited.
     */
    private fun waitFor(what: String, condition: () -> Boolean) =
        assertTrue("timed out waiting for $what", TestApp.idleUntil(10_000, condition))
}
