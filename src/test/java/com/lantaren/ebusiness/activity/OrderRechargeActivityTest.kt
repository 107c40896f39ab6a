/*
 * Tests the recharge screen: its grid of amounts, the agreement toggle that gates the confirm
 * button, and the hand-off to the cashier. Confirming creates a recharge order and starts the
 * cashier with source 3 and an ordersn; stripping the R prefix gives the id the order is stored
 * under. The second test opens the agreement dialog, checks the page it loads and calls the web
 * client's onPageFinished itself. It then checks that network images are no longer blocked.
 */
package com.lantaren.ebusiness.activity

import android.webkit.WebView
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.widget.FlowLayout
import com.lantaren.ebusiness.OrderTestSupport.click
import com.lantaren.ebusiness.OrderTestSupport.idleUntil
import com.lantaren.ebusiness.OrderTestSupport.nextStarted
import com.lantaren.ebusiness.OrderTestSupport.order
import com.lantaren.ebusiness.OrderTestSupport.ready
import com.lantaren.ebusiness.OrderTestSupport.text
import com.lantaren.ebusiness.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OrderRechargeActivityTest {

    @Test
    fun refusesWithoutTheAgreementAndReachesTheCashierWithIt() {
        ready()
        val recharge = Robolectric.buildActivity(OrderRechargeActivity::class.java).setup().get()
        val options = recharge.findViewById<FlowLayout>(R.id.recharge_container)!!
        // The six amounts come from the server, so the grid is only filled after loading.
        assertTrue(idleUntil { options.childCount == 6 })
        // the second amount: 30 for 320 coins
        click(options.getChildAt(1).findViewById(R.id.txt_recharge)!!)
        // Picking an amount updates the summary line at once, with no server call.
        assertEquals("30乐贝320乐豆", text(recharge.window.decorView, R.id.evaluation_text))

        val agree = recharge.findViewById<android.view.View>(R.id.agree_btn)!!
        val confirm = recharge.findViewById<android.view.View>(R.id.btn_confirm)!!
        // agree_btn toggles: the first click disables confirm and the second enables it again,
        // which shows the agreement starts out accepted.
        click(agree)
        assertFalse(confirm.isEnabled)
        click(agree)
        assertTrue(confirm.isEnabled)

        click(confirm)
        val cashier = nextStarted(recharge)!!
        assertEquals(CashierActivity::class.java.name, cashier.component!!.className)
        assertEquals(3, cashier.getIntExtra("source", 0))
        val ordersn = cashier.getStringExtra("ordersn")!!
        // The stored price is the amount picked, as a string with two decimals.
        assertEquals("30.00", order(ordersn.removePrefix("R")).getString("price"))
    }

    @Test
    fun theAgreementPageShowsItsImagesOnceLoaded() {
        ready()
        val recharge = Robolectric.buildActivity(OrderRechargeActivity::class.java).setup().get()
        // Idling once lets the screen create the dialog before recharge_protect is clicked.
        idleUntil { true } // the dialog is made once the view is attached
        click(recharge.findViewById(R.id.recharge_protect)!!)
        val web = ShadowDialog.getLatestDialog().findViewById<WebView>(R.id.web_view)!!
        assertEquals(Constants.URL_SERVER + "/web/aggrement/r_service.html", shadowOf(web).lastLoadedUrl)
        // the page finishes loading, as the WebView tells its client
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertFalse(web.settings.blockNetworkImage)
    }
}
