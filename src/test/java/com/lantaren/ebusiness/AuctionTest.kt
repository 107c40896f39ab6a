package com.lantaren.ebusiness

import android.content.Intent
import com.lantaren.TestApp
import com.lantaren.ebusiness.activity.AuctionOfferRecordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The auction screens against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AuctionTest {

    private val server = TestApp.server

    @Test
    fun bidHistoryPagesByTime() {
        // 45 more bids on the running period of 203 (3008), by two bidders in turn: two pages of 40
        repeat(45) { server.state().offer(if (it % 2 == 0) "10002" else "10003", "203", 0, 1) }
        val intent = Intent(RuntimeEnvironment.getApplication(), AuctionOfferRecordActivity::class.java)
            .putExtra("periodID", "3008")
        val activity = Robolectric.buildActivity(AuctionOfferRecordActivity::class.java, intent).setup().get()
        val adapter = activity.createAdapter()
        assertTrue(TestApp.idleUntil { adapter.dataCount == 40 })
        activity.onLoadMore()
        assertTrue(TestApp.idleUntil { adapter.dataCount == 46 })
        val offers = adapter.datas!!
        assertEquals(46, offers.map { it.id }.toSet().size)
        assertEquals(offers.sortedByDescending { it.offertime }.map { it.id }, offers.map { it.id })
    }
}
