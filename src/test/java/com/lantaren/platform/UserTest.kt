/*
 * Exercises the user's side from MainActivity's mine tab and the settings, login and debug
 * screens. login() stores a user through UserManager, and mineTab() builds a fresh MainActivity,
 * switches to the user tab and returns its MineFragment's view, so each call sees the login state
 * of that moment. The tests cover what a guest and a logged-in user see, including points and
 * order badge counts from the server. They also cover cache clearing, the version check and about
 * page, and logout turning an open mine tab back to guest. The rest cover a WeChat auth answer,
 * phone login field checks, and debug server URLs saved then applied on the next start.
 */
package com.lantaren.platform

import android.content.pm.ApplicationInfo
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.lantaren.TestApp
import com.lantaren.commonlib.bean.UserInfo
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.utils.PrefsStore
import com.lantaren.commonlib.utils.UserManager
import com.lantaren.ebusiness.constant.EConstant
import com.lantaren.letaoguan.wxapi.WXEntryActivity
import com.lantaren.ebusiness.OrderTestSupport
import com.lantaren.platform.activity.AboutActivity
import com.lantaren.platform.activity.DebugActivity
import com.lantaren.platform.activity.LoginActivity
import com.lantaren.platform.activity.LoginWebActivity
import com.lantaren.platform.activity.MainActivity
import com.lantaren.platform.activity.SettingActivity
import com.lantaren.platform.fragment.MineFragment
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The user's side from the main screen: mine tab, settings, logout, WeChat login, debug servers. */
@RunWith(RobolectricTestRunner::class)
class UserTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun login() {
        // TestApp.server is only read, so the server exists before any request the stored user
        // leads to.
        TestApp.server
        UserManager.updateUserInfo(UserInfo(uid = "10001", usersign = "us10001", userName = "乐淘用户"))
    }

    private fun mineTab(): Pair<MainActivity, View> {
        TestApp.server
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_user).performClick()
        // single() fails if the tab holds no MineFragment or more than one.
        return main to main.fragmentManager.fragments.filterIsInstance<MineFragment>().single().view!!
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** The count on the badge of the first order cell of [container]. */
    private fun firstBadge(mine: View, container: Int) =
        ((mine.findViewById<ViewGroup>(container).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(1) as TextView

    @Test
    fun mineShowsTheUserAndOrderCountsWhenLoggedInAndTheLoginPageWhenNot() {
        // Logging out first makes the guest view certain, whatever an earlier test left behind.
        UserManager.logout()
        val (_, guest) = mineTab()
        assertEquals("游客", text(guest, R.id.user_name))
        guest.findViewById<View>(R.id.go_setting).performClick()
        assertEquals(LoginWebActivity::class.java.name, TestApp.nextStarted().component!!.className)

        login()
        val (_, mine) = mineTab()
        // Points arrive from the server after the view is shown, so the test waits for them.
        assertTrue(TestApp.idleUntil { text(mine, R.id.user_point) == "120.00" })
        assertEquals("乐淘用户", text(mine, R.id.user_name))
        // Waiting for the market badge lets the order counts load; the auction badge is read only
        // after that.
        assertTrue(TestApp.idleUntil { firstBadge(mine, R.id.market_order_container).visibility == View.VISIBLE })
        assertEquals("1", firstBadge(mine, R.id.auction_order_container).text.toString())
        assertEquals("2", firstBadge(mine, R.id.market_order_container).text.toString())
        mine.findViewById<View>(R.id.go_setting).performClick()
        assertEquals(SettingActivity::class.java.name, TestApp.nextStarted().component!!.className)
    }

    @Test
    fun clearingTheCacheEmptiesIt() {
        // A 2048-byte file makes the cache size non-zero before the screen measures it.
        val cached = File(app.externalCacheDir, "img.bin").apply { writeBytes(ByteArray(2048)) }
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The size is computed asynchronously and starts empty, so the test waits for any value.
        assertTrue(TestApp.idleUntil { text(settings.window.decorView, R.id.cache_size) != "" })
        assertTrue(text(settings.window.decorView, R.id.cache_size) != "0B")
        settings.findViewById<View>(R.id.clear_cache).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm).performClick()
        assertTrue(TestApp.idleUntil { text(settings.window.decorView, R.id.cache_size) == "0B" })
        assertFalse(cached.exists())
    }

    @Test
    fun settingsChecksTheVersionAndOpensAbout() {
        TestApp.server
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.check_update).performClick()
        // The server is left at 1.0.0, which StartTest restores after offering 2.0.0 and which
        // matches the version the about page shows, so the check reports nothing newer.
        assertTrue(TestApp.idleUntil { OrderTestSupport.toastText() == "已经是最新版本了" })
        settings.findViewById<View>(R.id.about_me).performClick()
        val about = Robolectric.buildActivity(AboutActivity::class.java, TestApp.nextStarted()).setup().get()
        assertEquals("版本号：1.0.0", text(about.window.decorView, R.id.version_name_txt))
    }

    @Test
    fun logoutClearsTheUserAndTheMineTabReturnsToGuest() {
        login()
        val (_, mine) = mineTab()
        assertTrue(TestApp.idleUntil { text(mine, R.id.user_point) == "120.00" })
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.login_out).performClick()
        // Logout's effects reach the open mine tab through the main looper, so it is run once
        // before checking.
        TestApp.idleUntil { true }
        assertFalse(UserManager.isLogin())
        assertTrue(settings.isFinishing)
        assertEquals("游客", text(mine, R.id.user_name))
        // Once logged out, points show as 0 with no decimals, unlike 120.00 when logged in.
        assertEquals("0", text(mine, R.id.user_point))
        assertEquals(View.GONE, firstBadge(mine, R.id.auction_order_container).visibility)
    }

    @Test
    fun aWechatAuthAnswerLogsTheUserIn() {
        TestApp.server
        val login = Robolectric.buildActivity(LoginWebActivity::class.java).setup().get()
        // The response carries the state stored under KEY_GO_WX_LOGIN_STATE by opening the login
        // page, so a check that compares the two would pass.
        TestApp.answerFromWechat(WXEntryActivity::class.java,
            SendAuth.Resp().apply { code = "wx-code-1"; state = PrefsStore.instance.getString(Constants.KEY_GO_WX_LOGIN_STATE) })
        assertTrue(TestApp.idleUntil { UserManager.isLogin() })
        assertEquals("10001", UserManager.userInfo!!.uid)
        assertTrue(login.isFinishing)
    }

    @Test
    fun phoneLoginChecksItsFieldsBeforeSending() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Ten digits fail the phone check; the second attempt fixes the number but gives a
        // five-character password, which fails the 6-to-16 rule.
        login.findViewById<EditText>(R.id.edt_account).setText("1380000000")
        login.findViewById<View>(R.id.txt_login).performClick()
        assertEquals("请输入正确得手机号", OrderTestSupport.toastText())
        login.findViewById<EditText>(R.id.edt_account).setText("13800000001")
        login.findViewById<EditText>(R.id.edt_pwd).setText("12345")
        login.findViewById<View>(R.id.txt_login).performClick()
        assertEquals("请输入6-16位得密码", OrderTestSupport.toastText())
        login.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(login.isFinishing)
    }

    @Test
    fun debugServersSavedAreUsedOnTheNextStart() {
        val server = TestApp.server
        val local = { url: String -> url.replace("127.0.0.1", "localhost") }
        try {
            val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
            debug.findViewById<EditText>(R.id.edt_api).setText(local(server.urlServer()))
            debug.findViewById<EditText>(R.id.edt_wecore).setText(local(server.urlWecore()))
            debug.findViewById<EditText>(R.id.edt_socket).setText(local(server.urlSocket()))
            debug.findViewById<EditText>(R.id.edt_market).setText(local(server.urlMarket()))
            debug.findViewById<View>(R.id.save_all).performClick()
            // the process end that saving schedules is not played
            debug.findViewById<View>(R.id.iv_back).handler.removeCallbacksAndMessages(null)
            // Resetting the environment first shows that the URLs checked below come from what was
            // saved, not from values left in memory.
            Constants.changeEnvironment(0)
            // the next start, of a debug build
            app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
            app.onCreate()
            assertEquals(local(server.urlServer()), Constants.URL_SERVER)
            assertEquals(local(server.urlSocket()), Constants.URL_SOCKET)
            assertEquals(local(server.urlMarket()), Constants.URL_MARKET)
            // URL_LOGIN is built from the wecore base, so its prefix shows the saved wecore value
            // took effect.
            assertTrue(EConstant.URL_LOGIN.startsWith(local(server.urlWecore())))
        } finally {
            // Clears the flag and restores every base URL so later tests reach the test server
            // again; reInitConstans then rebuilds derived URLs such as URL_LOGIN.
            app.applicationInfo.flags = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
            Constants.URL_SERVER = server.urlServer()
            Constants.URL_WECORE = server.urlWecore()
            Constants.URL_SOCKET = server.urlSocket()
            Constants.URL_MARKET = server.urlMarket()
            EConstant.reInitConstans()
        }
    }
}
