/*
 * Loads the market order index with a GET request that has no parameters. It hits the same URL as
 * OrderIndexRequest with source 2.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class OrderMarketIndexRequest:BaseRequest() {
    init {
        requestType=RequestType.GET
    }

    override fun getUrl(): String {
        return Constants.URL_SERVER+"/api/orderMarket/index";
    }
}
