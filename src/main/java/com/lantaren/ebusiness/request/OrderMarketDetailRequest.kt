/*
 * Fetches the details of one market order through a GET request, sending the order id under the
 * key "id".
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class OrderMarketDetailRequest(private val oId:String):BaseRequest() {
    init {
        requestType=RequestType.GET
        putParam("id",oId)
    }
    override fun getUrl(): String {
        return Constants.URL_SERVER+"/api/orderMarket/detail";
    }
}
