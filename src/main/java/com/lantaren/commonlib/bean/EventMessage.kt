package com.lantaren.commonlib.bean

/**
 * The EventBus event of the app: a type code and optional params. Names that posters and
 * listeners use for the same event share one code.
 */
class EventMessage(var eventType: Int, var params: Map<String, Any?>? = null) {

    /** Logged out, posted as LOGOUT.getCode(). */
    object LOGOUT {
        fun getCode() = EventMessage.REQ_LOGIN
    }

    companion object {
        /** A WeChat auth answer arrived; params["code"] holds the code. */
        const val loginEventType = 1
        const val wechatLoginEvent = loginEventType

        /** Logged in. */
        const val TYPE_LOGIN_SUCCESS = 2

        fun loginMessage() = TYPE_LOGIN_SUCCESS

        /** Logged out: the pages go back to the guest state. */
        const val REQ_LOGIN = 3

        fun logoutMessage() = REQ_LOGIN

        /** Payment answers. */
        const val PAY_SUCCESS = 4
        const val PAY_CANCEL = 5
        const val PAY_FAIL = 6

        fun paySuccessType() = PAY_SUCCESS

        /** An order changed: order lists and details reload. */
        const val REFRESH_ORDER_LIST = 7

        fun refreshType() = REFRESH_ORDER_LIST

        /** A show-order was posted: the show-order list reloads. */
        fun getEventCode() = 8

        fun refreshEventType() = getEventCode()

        /** The home page asks for the winners' wheel again. */
        fun typeRequestWheel() = 9

        /** The tracked auction goods are sent to the socket again. */
        const val TYPE_GOODS_SYNC = 10

        fun getGoodsEventType() = TYPE_GOODS_SYNC
    }
}
