/*
 * Checks the order centre's tabbed lists against orders added to the shared test data. Opened with
 * index 1, the centre selects the 待付款 tab, which lists the to-pay order but not the shipped one.
 * Cancelling through a row's close button and the confirm dialog sets the order to status 8 and
 * removes it from that tab. Confirming receipt on tab 3 sets status 5 and moves the order from tab
 * 3 to tab 4.
 */
package com.lantaren.ebusiness.activity

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lantaren.ebusiness.OrderTestSupport.addOrder
import com.lantaren.ebusiness.OrderTestSupport.click
import com.lantaren.ebusiness.OrderTestSupport.idleUntil
import com.lantaren.ebusiness.OrderTestSupport.order
import com.lantaren.ebusiness.OrderTestSupport.ready
import com.lantaren.ebusiness.OrderTestSupport.rows
import com.lantaren.ebusiness.OrderTestSupport.text
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.OrderPagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GOrderCenterActivityTest {

    @Test
    fun listsOrdersByStatusAndCancelAndConfirmReceiptMoveThem() {
        ready()
        addOrder("9921", "9004") // to pay
        addOrder("9922", "9005") // shipped
        val center = Robolectric.buildActivity(GOrderCenterActivity::class.java,
                Intent().putExtra("source", 2).putExtra("index", 1)).setup().get()
        val pager = center.findViewById<ViewPager>(R.id.order_center_view_pager)!!
        assertTrue(idleUntil { pager.adapter?.count == 5 })
        assertEquals("待付款", pager.adapter!!.getPageTitle(pager.currentItem))
        // the rows of tab i by their order number
        fun tab(i: Int): Map<String, View> {
            val list = (pager.adapter as OrderPagerAdapter).getFragment(i).view!!.findViewById<RecyclerView>(R.id.recycler_view)!!
            return rows(list).filter { it.findViewById<View>(R.id.order_id) != null }.associateBy { text(it, R.id.order_id) }
        }
        // Both row actions here open a confirm dialog, so the test clicks the confirm button of
        // the latest dialog.
        fun confirmDialog() = click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm)!!)

        assertTrue(idleUntil { "订单号:T9921" in tab(1) })
        assertTrue("订单号:T9922" !in tab(1))
        click(tab(1).getValue("订单号:T9921").findViewById(R.id.order_close)!!)
        confirmDialog()
        // The wait covers both the stored status and the list, so it only passes once the server
        // call and the list refresh have both happened.
        assertTrue(idleUntil { order("9921").getIntValue("status") == 8 && "订单号:T9921" !in tab(1) })

        pager.currentItem = 3
        assertEquals("待签收", pager.adapter!!.getPageTitle(3))
        // The 待签收 tab's fragment builds its list only when that page is selected, so the test
        // waits again before reading it.
        assertTrue(idleUntil { "订单号:T9922" in tab(3) })
        click(tab(3).getValue("订单号:T9922").findViewById(R.id.order_action)!!)
        confirmDialog()
        // Status 5 alone is not enough: the row must also leave tab 3 and appear in tab 4.
        assertTrue(idleUntil { order("9922").getIntValue("status") == 5 && "订单号:T9922" !in tab(3) && "订单号:T9922" in tab(4) })
    }
}
