/*
 * Pages through the unendGoods list on the main server with a GET request, 20 per page.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

/**
 * Here page defaults to 0, while MyShowOrderRequest defaults to 1.
 */
class UnendGoodsRequest(page:Int=0):BaseRequest(){
    init {
        requestType= RequestType.GET
        putParam("page",page)
        putParam("pageSize",20)
    }

    override fun getUrl(): String {
        return Constants.URL_SERVER+"/api/index/unendGoods";
    }
}
