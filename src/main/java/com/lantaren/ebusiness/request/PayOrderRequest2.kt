package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class PayOrderRequest2(tId: String) : BaseRequest() {

    init {
        this.requestType = RequestType.GET
        // The id key carries tId and goes out as a GET parameter to the order payOrder endpoint.
        this.putParam("id", tId)
    }

    override fun getUrl(): String {
        return "${Constants.URL_SERVER}/api/order/payOrder"
    }
}
