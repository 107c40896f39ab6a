/*
 * Lists the member's market collection with a GET request that has no parameters, so no paging
 * values are sent.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class MarketCollectionListRequest: BaseRequest() {
    init {
        requestType=RequestType.GET
    }

    override fun getUrl(): String {
        return Constants.URL_SERVER+"/api/member/getMarketCollection"
    }
}
