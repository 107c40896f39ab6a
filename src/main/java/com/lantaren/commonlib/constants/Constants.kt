/*
 * Holds the app-wide base URLs, page URLs, storage keys and WeChat app id in one singleton. The
 * four base URLs start at their release values, and changeEnvironment swaps all four between the
 * release and test sets. Assigning URL_WECORE also rebuilds the avatar, upload, recharge and
 * task-center URLs. The other page URLs are built once, from the base URL that is current when
 * they initialize.
 */
package com.lantaren.commonlib.constants

object Constants {
    //-------------------------- 微信相关配置 ----------------------
    val WX_APP_ID = "YOUR_WX_APP_ID"

    //-------------------------- 接口签名密钥 (HMAC, deployment secret) ----------------------
    const val SIGN_KEY = "YOUR_SIGN_KEY"

    //-------------------------- 接口相关配置 ----------------------
    // test
    val URL_MARKET_TEST = "http://market-test.example"
    val URL_SERVER_TEST = "http://api.staging.example"
    val URL_WECORE_TEST = "http://web.staging.example"
    val URL_SOCKET_TEST = "ws://203.0.113.10:8084"

    // release
    val URL_MARKET_RELEASE = "https://market.auction.example"
    val URL_SERVER_RELEASE = "https://api.auction.example"
    val URL_WECORE_RELEASE = "https://auction.example"
    val URL_SOCKET_RELEASE = "wss://auction.example:8084"

    /**
     * These are the current base URLs, and changeEnvironment is the only function here that
     * reassigns them, so readers see whichever environment was chosen last.
     */
    var URL_MARKET = URL_MARKET_RELEASE
    var URL_SOCKET = URL_SOCKET_RELEASE
    var URL_SERVER = URL_SERVER_RELEASE
    var URL_WECORE = URL_WECORE_RELEASE
        set(value) {
            field = value
            URL_IMAGE_AVATAR = value
            URL_UPLOAD_IMAGE_ULR =
                "$value/web/index.php?c=utility&a=file&do=upload&upload_type=image"
            URL_RECHARGE =
                "$value/app/index.php?i=2&c=entry&m=weliam_fastauction&p=member&ac=user&do=recharge&isNeedOverride=1"
            URL_TASK_CENTER =
                "$value/app/index.php?i=2&c=entry&m=weliam_fastauction&p=taskcenter&ac=tasklist&do=index&isNeedOverride=1"
        }

    var URL_UPLOAD_IMAGE_ULR =
        "$URL_WECORE/web/index.php?c=utility&a=file&do=upload&upload_type=image"

    var URL_IMAGE_AVATAR = URL_WECORE
    var URL_IMAGE_PRE = "https://assets.example/attachment/"

    /**
     * These strings are built once at object initialization from the release URL_WECORE, and the
     * setter does not touch them, so changeEnvironment leaves them as they are.
     */
    val URL_MAIN =
        "$URL_WECORE/app/index.php?i=2&c=entry&m=weliam_fastauction&p=dashboard&ac=home&do=index"
    val URL_HOT =
        "$URL_WECORE/app/index.php?i=2&c=entry&m=weliam_fastauction&p=goods&ac=goods&do=lateauction"
    val URL_CATEGORY =
        "$URL_WECORE/app/index.php?i=2&c=entry&m=weliam_fastauction&p=goods&ac=goods&do=category"
    val URL_USER =
        "$URL_WECORE/app/index.php?i=2&c=entry&m=weliam_fastauction&p=member&ac=user&do=index"
    var URL_LOGIN =
        "$URL_WECORE/app/index.php?i=2&c=entry&m=weliam_fastauction&p=member&ac=user&do=signin"
    var URL_SETTING =
        "$URL_WECORE/app/index.php?i=2&c=entry&m=weliam_fastauction&p=member&ac=user&do=setuplist"
    var URL_RECHARGE =
        "$URL_WECORE/app/index.php?i=2&c=entry&m=weliam_fastauction&p=member&ac=user&do=recharge&isNeedOverride=1"
    var URL_SEND_AUCTION_TOPIC =
        "$URL_WECORE/app/index.php?i=2&c=entry&m=weliam_fastauction&p=order&ac=userorder&do=showorder"
    var URL_TASK_CENTER =
        "$URL_WECORE/app/index.php?i=2&c=entry&m=weliam_fastauction&p=taskcenter&ac=tasklist&do=index&isNeedOverride=1"

    /**
     * Built from the current URL_SERVER, so it follows an environment switch.
     */
    val URL_LOGIN_BY_WECHAT
        get() = "$URL_SERVER/api/wechat/appWechatLogin" // 接口用于微信登录

    /**
     * Zero selects release and every other value selects test. For example, changeEnvironment(1)
     * points URL_SERVER at the staging API, which URL_LOGIN_BY_WECHAT reads on its next access.
     */
    fun changeEnvironment(environment: Int) {
        if (environment == 0) {
            URL_SERVER = URL_SERVER_RELEASE
            URL_WECORE = URL_WECORE_RELEASE
            URL_SOCKET = URL_SOCKET_RELEASE
            URL_MARKET = URL_MARKET_RELEASE
        } else {
            URL_SERVER = URL_SERVER_TEST
            URL_WECORE = URL_WECORE_TEST
            URL_SOCKET = URL_SOCKET_TEST
            URL_MARKET = URL_MARKET_TEST
        }
    }

    /**
     * A nested object is initialized on its first access, so these URLs capture URL_WECORE as it
     * stands at that moment and keep that value afterwards.
     */
    object PaymentUrls {
        val payUrl = "$URL_WECORE/app/index.php?i=2&c=entry&m=weliam_fastauction&p=order&ac=userorder&do=topay"
        val rechargeUrl = "$URL_WECORE/app/index.php?i=2&c=entry&m=weliam_fastauction&p=member&ac=user&do=app_recharge"
    }

    fun getShareUrl() {
    }

    val KEY_USER_LOGIN = "user_login_key"
    val KEY_CURRENT_APK_NAME = "current_apk_name_key"
    val KEY_APP_IS_INIT = "app_is_first_key"
    val KEY_GO_WX_LOGIN_STATE = "go_wx_login_state_key"
    val KEY_WEBVIEW_URL = "web_view_url"
}
