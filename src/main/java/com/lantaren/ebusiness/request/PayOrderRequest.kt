/*
 * Starts payment of an order at the shared recharge URL, sending the pay type as "type" and the
 * order as "ordersn".
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest

class PayOrderRequest(oId: String, payType: String, source:Int): BaseRequest() {
    init {
        putParam("type",payType)
        putParam("ordersn",oId)
    }
    override fun getUrl(): String {
        return Constants.PaymentUrls.rechargeUrl
    }
}
