/*
 * Fetches a single market goods item by id with a GET request.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class GoodsGetRequest(private val productId: String): BaseRequest() {
    init {
        requestType=RequestType.GET
        // productId is sent under the key "id".
        putParam("id",productId)
    }

    override fun getUrl(): String {
        return Constants.URL_MARKET+"/goods/get";
    }

}
