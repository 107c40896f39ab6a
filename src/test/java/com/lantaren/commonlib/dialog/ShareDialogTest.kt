/*
 * Opens ShareDialog on a bare activity and taps its WeChat item. The test checks that a missing
 * thumbnail is filled in when the dialog shows, that the tap sets the share method to WX and
 * closes the dialog, and that the WeChat SDK, with no WeChat installed, logs a failed request and
 * starts no activity.
 */
package com.lantaren.commonlib.dialog

import android.app.Activity
import android.os.Looper
import android.view.View
import com.lantaren.commonlib.BaseApplication
import com.lantaren.commonlib.R
import com.lantaren.commonlib.utils.ShareContent
import com.lantaren.commonlib.utils.ShareMethod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ShareDialogTest {

    @Test
    fun sendsTheContentToWeChatThroughItsSdk() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The content starts as WXCycle, so the WX value checked later can only come from the tap.
        val content = ShareContent(shareMethod = ShareMethod.WXCycle).apply { title = "拍品"; dec = "快来出价" }
        val dialog = ShareDialog(activity, content)
        dialog.show()
        // no thumbnail given: the launcher icon is put in
        assertTrue(content.thumbBmp!!.isNotEmpty())

        dialog.findViewById<View>(R.id.wechat_share)!!.performClick()
        // Idling runs the work the click posted to the main looper before the results are checked.
        shadowOf(Looper.getMainLooper()).idle()

        // Tapping the WeChat item replaces the WXCycle method given at construction with WX.
        assertEquals(ShareMethod.WX, content.shareMethod)
        assertFalse(dialog.isShowing)
        // WeChat is not installed here: the SDK refuses the request and starts nothing
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq failed") })
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
