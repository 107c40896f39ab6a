/*
 * Sends an order id, status and source without setting requestType, so the base request's default
 * method applies.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest

class ChangeOrderStatusRequest(oId: String, status: Int, private val source: Int) : BaseRequest() {

    init {
        this.putParam("id", oId)
        this.putParam("status", status)
        this.putParam("source", source)
    }

    override fun getUrl(): String {
        // Source 1 targets the order endpoint; any other value, such as 2, targets orderMarket.
        return if (source == 1) "${Constants.URL_SERVER}/api/order/changeStatus"
        else "${Constants.URL_SERVER}/api/orderMarket/changeStatus"
    }
}
