/*
 * Checks the cart screen against user 10001's cart in TestApp's server db: plus and minus,
 * select-all totals, buying, single and batch deletes, and a batch that fails part way. cart(...)
 * overwrites the db cart under the server lock, and cart() reads it back as sku id to count.
 * open() builds the activity and returns a function that lays the list out again and keeps only
 * the rows with a cart_add button. Each test calls ready() for permissions and login, then polls
 * with idleUntil, since every change goes through the server.
 */
package com.lantaren.ebusiness.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lantaren.TestApp
import com.lantaren.ebusiness.OrderTestSupport.click
import com.lantaren.ebusiness.OrderTestSupport.db
import com.lantaren.ebusiness.OrderTestSupport.idleUntil
import com.lantaren.ebusiness.OrderTestSupport.nextStarted
import com.lantaren.ebusiness.OrderTestSupport.ready
import com.lantaren.ebusiness.OrderTestSupport.rows
import com.lantaren.ebusiness.OrderTestSupport.text
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.CartBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CartActivityTest {

    /** User 10001's cart on the server: sku id to count. */
    private fun cart(vararg skus: Pair<String, Int>) = synchronized(TestApp.server.state()) {
        // Each row gets id "7" plus the sku, and a goods id that is the sku without its last
        // digit; for example, 1011 gives row id 71011 and goods 101.
        db.getJSONObject("cart")["10001"] = JSONArray(skus.map { (sku, n) ->
            JSONObject(mapOf("id" to "7$sku", "goods_id" to sku.dropLast(1), "sku_id" to sku, "sku_number" to n)) })
    }

    private fun cart(): Map<String, Int> = synchronized(TestApp.server.state()) {
        // A repeated sku_id would keep only its last count.
        db.getJSONObject("cart").getJSONArray("10001").map { it as JSONObject }.associate { it.getString("sku_id") to it.getIntValue("sku_number") }
    }

    private fun open(): Pair<CartActivity, () -> List<View>> {
        val activity = Robolectric.buildActivity(CartActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        // Rows without a cart_add button are dropped, so the indexes below count goods rows only.
        return activity to { rows(list).filter { it.findViewById<View>(R.id.cart_add) != null } }
    }

    @Test
    fun plusMinusSelectAllTotalAndBuy() {
        ready()
        cart("1011" to 1, "1031" to 2)
        val (activity, items) = open()
        assertTrue(idleUntil { items().size == 2 })

        click(items()[0].findViewById(R.id.cart_add)!!)
        // Each plus or minus is sent to the server; the db count is polled, not the row text.
        assertTrue(idleUntil { cart()["1011"] == 2 })
        click(items()[0].findViewById(R.id.cart_del)!!)
        assertTrue(idleUntil { cart()["1011"] == 1 })

        click(activity.findViewById(R.id.all_selected)!!)
        // The total is taken after the +1 and −1 round trip, so it covers the seeded counts 1 and
        // 2.
        assertEquals("合计: 317.00 元", text(activity.window.decorView, R.id.total_price))

        click(activity.findViewById(R.id.now_buy)!!)
        val confirm = nextStarted(activity)!!
        assertEquals(GOrderConfirmActivity::class.java.name, confirm.component!!.className)
        // Sku ids and counts go to order confirm as parallel comma lists in row order.
        assertEquals("1011,1031", confirm.getStringExtra("skuIds"))
        assertEquals("1,2", confirm.getStringExtra("nums"))
    }

    @Test
    fun deleteBatchDeleteInEditModeAndClear() {
        ready()
        cart("1011" to 1, "1031" to 2, "1021" to 1, "1051" to 1)
        val (activity, items) = open()
        assertTrue(idleUntil { items().size == 4 })

        // one row through the long-press menu
        items()[0].performLongClick()
        // The delete only happens once the long-press dialog's confirm button is clicked.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm)!!)
        assertTrue(idleUntil { cart().keys == setOf("1031", "1021", "1051") && items().size == 3 })

        // edit mode: two of the three ticked go, one request each
        click(activity.findViewById(R.id.edit_cart)!!)
        assertEquals("完成", text(activity.window.decorView, R.id.edit_cart))
        click(items()[0].findViewById(R.id.checkbox)!!)
        click(items()[1].findViewById(R.id.checkbox)!!)
        click(activity.findViewById(R.id.now_del)!!)
        assertTrue(idleUntil { cart().keys == setOf("1051") && items().size == 1 })

        // all ticked (only what is left counts): the cart is cleared
        click(activity.findViewById(R.id.all_selected)!!)
        // Only 1051 is left, so the total is its single piece.
        assertEquals("合计: 129.00 元", text(activity.window.decorView, R.id.total_price))
        click(activity.findViewById(R.id.now_del)!!)
        assertTrue(idleUntil { cart().isEmpty() && items().isEmpty() })
        // Clearing the cart also resets the total to zero.
        assertEquals("合计: 0.00 元", text(activity.window.decorView, R.id.total_price))
    }

    @Test
    fun aLongPressDeleteInEditModeRemovesOnlyThatRow() {
        ready()
        cart("1011" to 1, "1031" to 2, "1021" to 1)
        val (activity, items) = open()
        assertTrue(idleUntil { items().size == 3 })
        click(activity.findViewById(R.id.edit_cart)!!)
        click(items()[0].findViewById(R.id.checkbox)!!)
        // Row 0 is ticked but row 1 is long-pressed. Only 1031 is deleted, and the tick on 1011
        // does not widen that delete.
        items()[1].performLongClick()
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm)!!)
        assertTrue(idleUntil { cart().keys == setOf("1011", "1021") })
        assertTrue(idleUntil { shown(items()) == listOf("1011", "1021") })
    }

    @Test
    fun aFailedDeleteOfABatchEndsTheBatch() {
        ready()
        cart("1011" to 1, "1031" to 2, "1021" to 1)
        val (activity, items) = open()
        assertTrue(idleUntil { items().size == 3 })
        // Rewrites the server cart after the screen has loaded, so the screen still shows 1011
        // while the server no longer has it.
        cart("1031" to 2, "1021" to 1) // 1011 removed on another device
        click(activity.findViewById(R.id.edit_cart)!!)
        click(items()[0].findViewById(R.id.checkbox)!!)
        click(items()[1].findViewById(R.id.checkbox)!!)
        click(activity.findViewById(R.id.now_del)!!)
        // The server deletes 1031, but the delete of 1011 fails. The screen drops 1031 and keeps
        // the 1011 row.
        assertTrue(idleUntil { cart().keys == setOf("1021") && shown(items()) == listOf("1011", "1021") })
        // The progress dialog must not stay open after the failure.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
        // A total of 0.00 shows no row is left ticked once the batch ends.
        assertEquals("合计: 0.00 元", text(activity.window.decorView, R.id.total_price))
    }

    /** The sku ids of the rows shown. */
    private fun shown(rows: List<View>) = rows.map { (it.findViewById<View>(R.id.checkbox)!!.getTag(R.id.item_data) as CartBean).sku_id }
}
