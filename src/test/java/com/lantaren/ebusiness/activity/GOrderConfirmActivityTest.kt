/*
 * Covers the order confirmation screen in both of its modes and what it hands on. Given skuIds and
 * nums, it lists each sku and totals the price. On confirm, it creates an order whose items keep
 * the given order and counts, then starts the cashier with the new id. Given an oId and source 1,
 * it claims an existing order, sets it to status 3 and opens the result page. Other tests send a
 * WeChat pay response through TestApp and check that the cashier goes on to the result page, and
 * check that a price with cents totals exactly.
 */
package com.lantaren.ebusiness.activity

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.lantaren.TestApp
import com.lantaren.ebusiness.OrderTestSupport
import com.lantaren.ebusiness.OrderTestSupport.addOrder
import com.lantaren.ebusiness.OrderTestSupport.click
import com.lantaren.ebusiness.OrderTestSupport.idleUntil
import com.lantaren.ebusiness.OrderTestSupport.nextStarted
import com.lantaren.ebusiness.OrderTestSupport.order
import com.lantaren.ebusiness.OrderTestSupport.ready
import com.lantaren.ebusiness.OrderTestSupport.text
import com.lantaren.ebusiness.R
import com.lantaren.letaoguan.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class GOrderConfirmActivityTest {

    @Test
    fun marketOrderCreatedAndShownInTheCashier() {
        ready()
        // skuIds and nums are parallel comma lists: sku 1011 once and sku 1031 twice.
        val confirm = Robolectric.buildActivity(GOrderConfirmActivity::class.java,
                Intent().putExtra("skuIds", "1011,1031").putExtra("nums", "1,2")).setup().get()
        val root = confirm.window.decorView
        // Two product rows plus the receiver's name mean both the goods and the address have
        // loaded.
        assertTrue(idleUntil { confirm.findViewById<LinearLayout>(R.id.product_container)!!.childCount == 2
                && text(root, R.id.order_receive_user) == "张三" })
        assertEquals("¥317.0", text(root, R.id.order_price))

        click(confirm.findViewById(R.id.confirm_order)!!)
        val next = nextStarted(confirm)!!
        assertEquals(CashierActivity::class.java.name, next.component!!.className)
        // The id is read from the started intent because the server assigns it; the cashier then
        // shows it with an M prefix.
        val id = next.getStringExtra("oId")!!
        assertEquals(listOf("1011" to 1, "1031" to 2),
                order(id).getJSONArray("items").map { (it as JSONObject).getString("skuId") to it.getIntValue("nums") })

        val cashier = Robolectric.buildActivity(CashierActivity::class.java, next).setup().get()
        assertTrue(idleUntil { text(cashier.window.decorView, R.id.orderNo) == "M$id" })
    }

    @Test
    fun wechatPayAnswerReachesTheCashier() {
        ready()
        addOrder("9912", "9004")
        val cashier = Robolectric.buildActivity(CashierActivity::class.java, Intent().putExtra("oId", "9912")).setup().get()
        assertTrue(idleUntil { text(cashier.window.decorView, R.id.orderNo) == "T9912" })
        click(cashier.findViewById(R.id.pay_by_wechat)!!)
        // The WeChat button must be tapped first so the cashier is waiting for the answer; errCode
        // 0 is the SDK's success code.
        TestApp.answerFromWechat(WXPayEntryActivity::class.java, PayResp().apply { errCode = 0 })
        assertEquals(PayResultActivity::class.java.name, nextStarted(cashier)!!.component!!.className)
    }

    /** Native graphics: Fresco decodes into its pooled bitmaps, as a device does, so the icon is cached. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun claimingAWonAuctionShowsTheResult() {
        ready()
        addOrder("9911", "9001")
        val confirm = Robolectric.buildActivity(GOrderConfirmActivity::class.java,
                Intent().putExtra("oId", "9911").putExtra("source", 1)).setup().get()
        val button = confirm.findViewById<TextView>(R.id.confirm_order)!!
        // The page has the goods' icon by the time one taps: it is in Fresco's cache.
        assertTrue(idleUntil { button.isEnabled && confirm.shareContent.thumbBmp != null })
        assertEquals("确认领取", button.text.toString())

        click(button)
        val result = nextStarted(confirm)!!
        assertEquals(PayResultActivity::class.java.name, result.component!!.className)
        // Claiming needs no payment, so the order's status changes as soon as the result page is
        // started.
        assertEquals(3, order("9911").getIntValue("status"))
        assertTrue(confirm.isFinishing)
        val shown = Robolectric.buildActivity(PayResultActivity::class.java, result).setup().get()
        assertEquals("领取成功", text(shown.window.decorView, R.id.pay_status_txt))
    }

    @Test
    fun aTotalOfPricesWithCentsIsExact() {
        ready()
        // The edit is synchronized on the server state so it does not race the server thread
        // reading the goods; the none check means the sku is added at most once even if this runs
        // again on the same data.
        synchronized(TestApp.server.state()) {
            val goods = OrderTestSupport.db.getJSONArray("goods").map { it as JSONObject }.first { it.getString("id") == "104" }
            if (goods.getJSONArray("skus").none { (it as List<*>)[0] == "1043" })
                // The row's first element is the sku id that the test then orders, and its price
                // is the string 19.90.
                goods.getJSONArray("skus").add(com.alibaba.fastjson.JSONArray(listOf("1043", "单人", 10, "19.90")))
        }
        val confirm = Robolectric.buildActivity(GOrderConfirmActivity::class.java,
                Intent().putExtra("skuIds", "1043").putExtra("nums", "3")).setup().get()
        val root = confirm.window.decorView
        assertTrue(idleUntil { confirm.findViewById<LinearLayout>(R.id.product_container)!!.childCount == 1 })
        // Three at 19.90 must give exactly 59.7; multiplying binary doubles gives
        // 59.699999999999996, so this shows the total is not computed that way.
        assertEquals("¥59.7", text(root, R.id.order_price))
        // The summary counts goods lines, here one, not the three pieces ordered.
        assertEquals("共计 1 件商品,小计：¥59.7", text(root, R.id.evaluation_text))
    }
}
