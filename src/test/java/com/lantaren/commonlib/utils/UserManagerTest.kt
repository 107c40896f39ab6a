/*
 * Runs UserManager under Robolectric with the real application, so login state goes through
 * PrefsStore and CookieHelper as it does in the app. UserManager and the prefs outlive a single
 * test, so setUp logs out first and each test starts with no user. The tests cover a user that is
 * saved, read back and then cleared by logout; a user found only in prefs, as an earlier run would
 * leave it; and a user without a uid, which is neither logged in nor stored.
 */
package com.lantaren.commonlib.utils

import com.alibaba.fastjson.JSON
import com.lantaren.commonlib.BaseApplication
import com.lantaren.commonlib.bean.UserInfo
import com.lantaren.commonlib.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class UserManagerTest {

    @Before
    fun setUp() {
        UserManager.logout()
    }

    @Test
    fun savedUserIsKeptReadBackAndCleared() {
        UserManager.updateUserInfo(UserInfo(uid = "42", usersign = "sig", userSignId = "s42"))
        // The cookie is set by hand so that the test can see logout empty CookieHelper.cookieMap.
        CookieHelper.putCookie("8ece___fastauction_uid", "42")

        assertTrue(UserManager.isLoggedIn())
        assertTrue(UserManager.isLogin())
        // Reads the raw prefs entry rather than UserManager, to show that the user was written to
        // storage as fastjson.
        val stored = JSON.parseObject(PrefsStore.instance.getString(Constants.KEY_USER_LOGIN), UserInfo::class.java)
        assertEquals("42", stored.uid)
        assertEquals("s42", stored.userSignId)

        UserManager.logout()

        assertFalse(UserManager.isLoggedIn())
        assertNull(UserManager.userInfo)
        assertNull(PrefsStore.instance.getString(Constants.KEY_USER_LOGIN))
        assertTrue(CookieHelper.cookieMap.isEmpty())
    }

    @Test
    fun userSavedByAnEarlierRunIsReadFromPrefs() {
        // Only the prefs are written and UserManager.userInfo stays null after setUp, so
        // isLoggedIn has to load the user from storage.
        PrefsStore.instance.putString(Constants.KEY_USER_LOGIN, JSON.toJSONString(UserInfo(uid = "7", userName = "ann")))

        assertTrue(UserManager.isLoggedIn())
        assertEquals("ann", UserManager.userInfo?.userName)
    }

    @Test
    fun userWithoutUidIsNotLoggedIn() {
        // An empty uid is refused: it is neither logged in nor written to prefs.
        UserManager.updateUserInfo(UserInfo(uid = ""))

        assertFalse(UserManager.isLoggedIn())
        assertNull(PrefsStore.instance.getString(Constants.KEY_USER_LOGIN))
    }
}
