/*
 * Holds string keys for search and goods parameters plus the web addresses the auction and shop
 * screens open, each built by appending a fixed path and query to a base from Constants.
 * URL_SERVER feeds the soon-begin, order-confirm and logistics entries, and URL_WECORE feeds the
 * rest. The URL properties are vars filled once, when the object is first touched. reInitConstans
 * rebuilds most of them from the current bases, so after a base changes it has to run before these
 * values are read again.
 */
package com.lantaren.ebusiness.constant

import com.lantaren.commonlib.constants.Constants

object EConstant {

    /**
     * Keys match only as exact strings, so every writer and reader of a value must use the same
     * property; editing the text breaks matching with data keyed by the old text.
     */
    val KEY_OF_SEARCH_KEYWORD = "search_keyword_key"
    val KEY_OF_SEARCH_HISTORY = "search_history_key"

    val KEY_OF_GOODS_PARAMS = "goods_params_of_key"

    //拍卖模块相关信息
    var URL_RECENT_DEAL = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=goods&ac=goods&do=getlate"
    /**
     * URL_RECENT_DEAL above and this one are not reassigned by reInitConstans, so they keep the
     * base read at first access.
     */
    var URL_SOON_BEGIN = Constants.URL_SERVER + "/api/index/unendGoods"
    /**
     * Each remaining URL is repeated verbatim inside reInitConstans; changing a path here without
     * changing it there makes the value revert once that method runs.
     */
    var URL_ACCOUNT_DETAIL = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=member&ac=user&do=mybalance&isNeedOverride=1"
    var URL_SETTING_AVATAR = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=member&ac=user&do=myinfo&isNeedOverride=1"
    var URL_SETTING_ADDRESS = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=member&ac=user&do=address&isNeedOverride=1"
    var URL_HELP_CENTER = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=helper&ac=about&do=getall&isNeedOverride=1"
    /**
     * Holds the same string as URL_HELP_CENTER, so both open one page.
     */
    var URL_SERVER_CENTER = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=helper&ac=about&do=getall&isNeedOverride=1"
    var URL_MSG_CENTER = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=news&ac=news&do=news&isNeedOverride=1"
    var URL_CONFIRM_GET = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=order&ac=userorder&do=topay"
    var URL_LOGIN = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=member&ac=user&do=signin&isNeedOverride=1"
    var URL_SETTING = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=member&ac=user&do=setuplist&isNeedOverride=1"
    var URL_RECHARGE = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=member&ac=user&do=recharge&isNeedOverride=1"
    var URL_SEND_AUCTION_TOPIC = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=order&ac=userorder&do=showorder"

    var URL_ORDER_CONFIRM = Constants.URL_SERVER + "/#/order/confirm"
    /**
     * Has no query of its own, since PageRouter.openLogistics appends one starting with "?".
     */
    var URL_LOGISTIC = Constants.URL_SERVER + "/web/index.html#/logistics"

    var URL_NEWBEE_GUIDE = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=helper&ac=about&do=noviceguide"
    var URL_CHANGE_PASSWORD = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=member&ac=user&do=register&codetype=forget&changepwd=1"

    /**
     * Reassigns the listed URLs from the current values of Constants.URL_WECORE and URL_SERVER;
     * nothing here runs it automatically, so the caller decides when a base switch takes effect.
     */
    fun reInitConstans() {
        URL_ACCOUNT_DETAIL = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=member&ac=user&do=mybalance&isNeedOverride=1"
        URL_SETTING_AVATAR = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=member&ac=user&do=myinfo&isNeedOverride=1"
        URL_SETTING_ADDRESS = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=member&ac=user&do=address&isNeedOverride=1"
        URL_HELP_CENTER = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=helper&ac=about&do=getall&isNeedOverride=1"
        URL_SERVER_CENTER = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=helper&ac=about&do=getall&isNeedOverride=1"
        URL_MSG_CENTER = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=news&ac=news&do=news&isNeedOverride=1"
        URL_CONFIRM_GET = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=order&ac=userorder&do=topay"
        URL_LOGIN = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=member&ac=user&do=signin&isNeedOverride=1"
        URL_SETTING = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=member&ac=user&do=setuplist&isNeedOverride=1"
        URL_RECHARGE = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=member&ac=user&do=recharge&isNeedOverride=1"
        URL_SEND_AUCTION_TOPIC = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=order&ac=userorder&do=showorder"

        URL_ORDER_CONFIRM = Constants.URL_SERVER + "/#/order/confirm"
        URL_LOGISTIC = Constants.URL_SERVER + "/web/index.html#/logistics"

        URL_NEWBEE_GUIDE = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=helper&ac=about&do=noviceguide"
        URL_CHANGE_PASSWORD = Constants.URL_WECORE + "/app/index.php?i=2&c=entry&m=weliam_fastauction&p=member&ac=user&do=register&codetype=forget&changepwd=1"
    }
}
