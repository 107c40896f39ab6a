/*
 * Fetches several SKUs at once from the market server. The ids string is passed as given, in a
 * JSON-typed request.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class BatchSkuRequest(ids: String): BaseRequest() {
    init {
        requestType=RequestType.JSON
        putParam("ids",ids)
    }

    override fun getUrl(): String {
        return Constants.URL_MARKET+"/goods/batchSku"
    }
}
