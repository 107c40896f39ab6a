/*
 * Checks that the pay result screen shows the memo of a failed payment passed as a PayResult
 * string, and that its right-hand button finishes the screen with RESULT_OK.
 */
package com.lantaren.ebusiness.activity

import android.app.Activity
import android.content.Intent
import com.lantaren.commonlib.bean.PayResult
import com.lantaren.ebusiness.OrderTestSupport.click
import com.lantaren.ebusiness.OrderTestSupport.text
import com.lantaren.ebusiness.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayResultActivityTest {

    @Test
    fun showsTheFailedPaymentAndDoneReturnsOk() {
        // The PayResult travels as its toString form, so the screen must parse it back to reach
        // the memo.
        val intent = Intent().putExtra("payResult", PayResult(mapOf("resultStatus" to "6001", "memo" to "用户中途取消")).toString())
        val result = Robolectric.buildActivity(PayResultActivity::class.java, intent).setup().get()
        assertEquals("用户中途取消", text(result.window.decorView, R.id.pay_status_txt))
        click(result.findViewById(R.id.img_right)!!)
        assertTrue(result.isFinishing)
        // RESULT_OK is returned even for a failed payment; the caller learns the outcome
        // elsewhere.
        assertEquals(Activity.RESULT_OK, shadowOf(result).resultCode)
    }
}
