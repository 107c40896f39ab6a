/*
 * Holds the signed-in user in memory and mirrors it to PrefsStore as JSON under
 * Constants.KEY_USER_LOGIN. Reading userInfo reloads it from storage whenever the cached uid is
 * null or empty, so a fresh process recovers the login. Writes persist only users with a non-empty
 * uid. loginWechat starts WeChat authorization through WechatManager's API, which must have been
 * initialized first, and stores the signed state in PrefsStore.
 */
package com.lantaren.commonlib.utils

import android.content.Context
import com.alibaba.fastjson.JSON
import com.lantaren.commonlib.bean.UserInfo
import com.lantaren.commonlib.constants.Constants
import com.tencent.mm.opensdk.modelmsg.SendAuth

object UserManager {

    var userInfo: UserInfo? = null
        get() {
            if (field?.uid.isNullOrEmpty()) {
                // Parse errors are swallowed, which leaves the cached value unchanged.
                try {
                    PrefsStore.instance.getString(Constants.KEY_USER_LOGIN)?.let {
                        if (it.isNotEmpty())
                            field = JSON.parseObject(it, UserInfo::class.java)
                    }
                } catch (e: Exception) {
                }
            }
            return field
        }
        private set(value) {
            field = value
            if (userInfo?.uid.isNullOrEmpty().not())
                PrefsStore.instance.putString(Constants.KEY_USER_LOGIN, JSON.toJSONString(userInfo))
        }

    fun isLoggedIn(): Boolean = userInfo?.uid.isNullOrEmpty().not()

    fun isLogin(): Boolean = isLoggedIn()

    fun logout() {
        // Storage is cleared here because the setter never writes a null user.
        PrefsStore.instance.putString(Constants.KEY_USER_LOGIN, null)
        userInfo = null
        CookieHelper.cookieMap.clear()
    }

    fun updateUserInfo(info: UserInfo) {
        userInfo = info
    }

    fun loginWechat(context: Context) {
        if (SystemUtils.checkWxInstalled(context, WechatManager.instance.wxApi)) {
            SendAuth.Req().apply {
                scope = "snsapi_userinfo"
                val stateTime = SignUtils.sign("appid=${Constants.WX_APP_ID}&scope=$scope&timeStamp=${System.currentTimeMillis()}")
                PrefsStore.instance.putString(Constants.KEY_GO_WX_LOGIN_STATE, stateTime)
                state = stateTime
                WechatManager.instance.wxApi.sendReq(this)
            }
        }
    }

    fun launchLogin(context: Context) {
        RouteNavigator.openLoginPage(context)
    }

    fun openLoginPage(context: Context) = launchLogin(context)
}
