/*
 * Pages through the member's own show orders, 20 per page. page defaults to 1 when the caller
 * passes nothing.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class MyShowOrderRequest(page:Int=1):BaseRequest() {
    init {
        requestType=RequestType.GET
        putParam("page",page)
        putParam("pageSize",20)
    }
    override fun getUrl(): String {
        return Constants.URL_SERVER+"/api/show/myShowOrder";
    }
}
