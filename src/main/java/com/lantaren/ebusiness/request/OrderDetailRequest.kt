/*
 * Fetches an order by GET from the payment URL constant rather than from a server path.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class OrderDetailRequest(id: String) : BaseRequest() {

    init {
        this.requestType = RequestType.GET
        this.putParam("id", id)
        // The source and h5 values are fixed at 1 and 0 on every call.
        this.putParam("source", 1)
        this.putParam("h5", 0)
    }

    override fun getUrl(): String {
        return Constants.PaymentUrls.payUrl
    }
}
