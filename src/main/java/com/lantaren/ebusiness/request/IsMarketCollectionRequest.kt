/*
 * Asks the main server, through a GET request, whether the goods with goodsID is in the member's
 * market collection.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class IsMarketCollectionRequest(goodsID: String): BaseRequest() {

    init {
        requestType=RequestType.GET
        putParam("goodsID",goodsID)
    }

    override fun getUrl(): String {
        return Constants.URL_SERVER+"/api/member/isMarketCollection"
    }
}
