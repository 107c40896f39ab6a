package com.lantaren.ebusiness.activity

import android.content.Intent
import com.lantaren.commonlib.constants.Constants
import com.lantaren.ebusiness.OrderTestSupport.addOrder
import com.lantaren.ebusiness.OrderTestSupport.click
import com.lantaren.ebusiness.OrderTestSupport.idleUntil
import com.lantaren.ebusiness.OrderTestSupport.nextStarted
import com.lantaren.ebusiness.OrderTestSupport.order
import com.lantaren.ebusiness.OrderTestSupport.ready
import com.lantaren.ebusiness.OrderTestSupport.text
import com.lantaren.ebusiness.OrderTestSupport.toastText
import com.lantaren.ebusiness.R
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
        ready()
        addOrder("9902", "9004")
        // as the order list's pay button opens it
        val cashier = Robolectric.buildActivity(CashierActivity::class.java, Intent().putExtra("oId", "9902")
                .putExtra("title", "无线蓝牙耳机").putExtra("goodsId", "101")).setup().get()
        assertTrue(idleUntil { text(cashier.window.decorView, R.id.orderNo) == "T9902" })

        // the Alipay stand-in answers "cancelled": the failure is shown and the order stays unpaid
        click(cashier.findViewById(R.id.pay_by_ailipay)!!)
        assertTrue(idleUntil { toastText() == "用户中途取消" })
        assertFalse(cashier.isFinishing)
        assertEquals(2, order("9902").getIntValue("status"))
    }

    @Test
    fun balanceOpensItsPayPage() {
        ready()
        // an order the coins cover
        val o = addOrder("9901", "9004")
        o.getJSONArray("items").getJSONObject(0)["price"] = "0.00"
        val cashier = Robolectric.buildActivity(CashierActivity::class.java,
                Intent().putExtra("oId", "9901").putExtra("source", 2)).setup().get()
        val lebe = cashier.findViewById<android.view.View>(R.id.pay_by_lebe)!!
        assertTrue(idleUntil { lebe.visibility == android.view.View.VISIBLE })
        click(lebe)
        val page = nextStarted(cashier)!!
        assertEquals(Constants.URL_SERVER + "/web/index.html#/pay/lebe?oId=9901&source=2",
                page.getStringExtra(Constants.KEY_WEBVIEW_URL))
        assertTrue(cashier.isFinishing)
    }
}
