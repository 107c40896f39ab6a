/*
 * Pages through the transaction records of one goods item with a GET request, 20 per page.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class TransactionIndexRequest(goodsID: String, page:Int):BaseRequest() {
    init {
        requestType= RequestType.GET
        putParam("goodsID",goodsID)
        // Here page has no default, unlike in MyShowOrderRequest and UnendGoodsRequest, so callers
        // must always pass it.
        putParam("page",page)
        putParam("pageSize",20)
    }

    override fun getUrl(): String {
        return Constants.URL_SERVER+"/api/transaction/index"
    }

}
