/*
 * Fetches several market goods in one call. The ids string is passed through unchanged, and the
 * request is marked as JSON.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class BatchGoodsRequest(ids: String): BaseRequest() {

    init {
        requestType=RequestType.JSON
        putParam("ids",ids)
    }

    override fun getUrl(): String {
        return Constants.URL_MARKET+"/goods/batchGoods"
    }
}
