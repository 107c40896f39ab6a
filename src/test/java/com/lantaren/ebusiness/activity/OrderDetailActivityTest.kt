/*
 * Opens the order detail screen for a seeded shipped order and checks what it shows and what its
 * two buttons do. With two goods, it lists two products and a formatted total. Its close button,
 * labelled for logistics, starts a web page whose URL carries the express id, shipper code and
 * company. Its action button asks for confirmation and then records receipt as status 5.
 */
package com.lantaren.ebusiness.activity

import android.content.Intent
import android.widget.LinearLayout
import com.lantaren.commonlib.constants.Constants
import com.lantaren.ebusiness.OrderTestSupport.addOrder
import com.lantaren.ebusiness.OrderTestSupport.click
import com.lantaren.ebusiness.OrderTestSupport.idleUntil
import com.lantaren.ebusiness.OrderTestSupport.nextStarted
import com.lantaren.ebusiness.OrderTestSupport.order
import com.lantaren.ebusiness.OrderTestSupport.ready
import com.lantaren.ebusiness.OrderTestSupport.text
import com.lantaren.ebusiness.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OrderDetailActivityTest {

    @Test
    fun showsOneOrderAndOpensItsLogistics() {
        ready()
        addOrder("9931", "9005") // shipped, two goods
        // This screen takes its id under the extra orderId, not the oId the cashier reads.
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, Intent().putExtra("orderId", "9931")).setup().get()
        val root = detail.window.decorView
        assertTrue(idleUntil { text(root, R.id.order_num) == "T9931" })
        assertEquals(2, detail.findViewById<LinearLayout>(R.id.product_container)!!.childCount)
        // The total is formatted with a space and two decimals, unlike the confirm screen's
        // ¥317.0.
        assertEquals("¥ 247.00", text(root, R.id.total_price))
        assertEquals("查看物流", text(root, R.id.order_close))

        // For a shipped order the close button opens logistics rather than cancelling.
        click(detail.findViewById(R.id.order_close)!!)
        val page = nextStarted(detail)!!
        assertEquals(Constants.URL_SERVER + "/web/index.html#/logistics?expressid=YT9988776655&shipper_code=YTO&expresscompany=圆通速递",
                page.getStringExtra(Constants.KEY_WEBVIEW_URL))
    }

    @Test
    fun confirmingReceiptRecordsIt() {
        ready()
        addOrder("9932", "9005") // shipped
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, Intent().putExtra("orderId", "9932")).setup().get()
        assertTrue(idleUntil { text(detail.window.decorView, R.id.order_num) == "T9932" })
        click(detail.findViewById(R.id.order_action)!!)
        // getLatestDialog returns the confirm dialog the action button has just opened.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm)!!)
        // The status changes only after a server round trip, so the test polls for it.
        assertTrue(idleUntil { order("9932").getIntValue("status") == 5 })
    }
}
