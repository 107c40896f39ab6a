/*
 * Drives the cashier screen under Robolectric, using the order data that ready() and addOrder
 * prepare. The first test opens the cashier straight from an intent for a freshly added order and
 * waits for the order number to appear. It then taps the Alipay button and checks that the
 * cancellation toast shows, the screen stays open and the order keeps status 2. The second test
 * reaches the cashier the way a user does, from a row in the order centre's second tab. It then
 * taps the balance button and checks the web pay URL handed to the next activity.
 */
package com.lantaren.ebusiness.activity

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lantaren.commonlib.constants.Constants
import com.lantaren.ebusiness.OrderTestSupport.addOrder
import com.lantaren.ebusiness.OrderTestSupport.click
import com.lantaren.ebusiness.OrderTestSupport.idleUntil
import com.lantaren.ebusiness.OrderTestSupport.nextStarted
import com.lantaren.ebusiness.OrderTestSupport.order
import com.lantaren.ebusiness.OrderTestSupport.ready
import com.lantaren.ebusiness.OrderTestSupport.rows
import com.lantaren.ebusiness.OrderTestSupport.text
import com.lantaren.ebusiness.OrderTestSupport.toastText
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.OrderPagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CashierActivityTest {

    @Test
    fun marketOrderShownAndAlipayLeavesItUnpaid() {
        // Both tests call ready() before adding orders or building any screen.
        ready()
        addOrder("9902", "9004")
        // as the order list's pay button opens it
        val cashier = Robolectric.buildActivity(CashierActivity::class.java, Intent().putExtra("oId", "9902")
                .putExtra("title", "无线蓝牙耳机").putExtra("goodsId", "101")).setup().get()
        // The order loads asynchronously, so the test polls with idleUntil until the number is
        // bound, shown as T plus the id given to addOrder.
        assertTrue(idleUntil { text(cashier.window.decorView, R.id.orderNo) == "T9902" })

        // the Alipay stand-in answers "cancelled": the failure is shown and the order stays unpaid
        click(cashier.findViewById(R.id.pay_by_ailipay)!!)
        assertTrue(idleUntil { toastText() == "用户中途取消" })
        // On a failed payment the cashier must stay open, unlike the balance path below, where it
        // finishes.
        assertFalse(cashier.isFinishing)
        assertEquals(2, order("9902").getIntValue("status"))
    }

    @Test
    fun balanceOpensItsPayPage() {
        ready()
        // the seeded order M9010, which its 乐豆 cover, paid from the order centre's 待付款 tab
        val center = Robolectric.buildActivity(GOrderCenterActivity::class.java,
                Intent().putExtra("source", 2).putExtra("index", 1)).setup().get()
        val pager = center.findViewById<ViewPager>(R.id.order_center_view_pager)!!
        // All five pages must exist before getFragment(1) can be asked for its list.
        assertTrue(idleUntil { pager.adapter?.count == 5 })
        // This is a lambda, not a value, so each poll re-reads the fragment's current view and
        // rows as they are rebound, and skips rows that have no order_id view.
        val row = { (pager.adapter as OrderPagerAdapter).getFragment(1).view?.findViewById<RecyclerView>(R.id.recycler_view)
                ?.let { list -> rows(list).firstOrNull { it.findViewById<View>(R.id.order_id) != null && text(it, R.id.order_id) == "订单号:M9010" } } }
        assertTrue(idleUntil { row() != null })
        click(row()!!.findViewById(R.id.order_action)!!)
        // The cashier is built from the intent the order centre actually started, so it receives
        // whatever extras that row's button put on it.
        val cashier = Robolectric.buildActivity(CashierActivity::class.java, nextStarted(center)).setup().get()
        val lebe = cashier.findViewById<View>(R.id.pay_by_lebe)!!
        // The balance option is not visible until the order has loaded, so clicking earlier would
        // hit a hidden view.
        assertTrue(idleUntil { lebe.visibility == View.VISIBLE })
        click(lebe)
        val page = nextStarted(cashier)!!
        // The expected URL carries the order id 9010 without its M prefix, plus source 2, the same
        // source the order centre was opened with.
        assertEquals(Constants.URL_SERVER + "/web/index.html#/pay/lebe?oId=9010&source=2",
                page.getStringExtra(Constants.KEY_WEBVIEW_URL))
        assertTrue(cashier.isFinishing)
    }
}
