package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class AuctionPayOrderRequest(orderId: String) : BaseRequest() {

    init {
        this.requestType = RequestType.GET
        // The id key carries orderId and goes out as a GET parameter to the order payOrder endpoint.
        this.putParam("id", orderId)
    }

    override fun getUrl(): String {
        return "${Constants.URL_SERVER}/api/order/payOrder"
    }
}
