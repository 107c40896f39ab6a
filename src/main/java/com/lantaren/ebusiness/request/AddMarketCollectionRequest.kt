/*
 * Builds a request that adds one market goods item, keyed by goodsID, to the member's market
 * collection on the main server.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest

class AddMarketCollectionRequest(goodsID: String): BaseRequest() {

    init {
        putParam("goodsID",goodsID)
    }

    override fun getUrl(): String {
        return Constants.URL_SERVER+"/api/member/addMarketCollection"
    }
}
