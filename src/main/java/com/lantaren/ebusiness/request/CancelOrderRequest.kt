/*
 * Cancels order oId through the orderMarket endpoint, sending the source value as an Int beside
 * the order id.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest

class CancelOrderRequest(oId: String, source: Int): BaseRequest() {
    init {
        putParam("id",oId)
        putParam("source",source)

    }

    override fun getUrl(): String {
        return Constants.URL_SERVER+"/api/orderMarket/cancelOrder";
    }
}
