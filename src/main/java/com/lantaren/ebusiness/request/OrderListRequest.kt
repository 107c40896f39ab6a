/*
 * Pages through orders filtered by status, 20 per page.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class OrderListRequest(private val status:Int, private val page:Int,val source:Int): BaseRequest() {
    init {
        requestType=RequestType.GET
        putParam("status",status)
        putParam("page",page)
        putParam("pageSize",20)
    }

    override fun getUrl(): String {
        // Source 2 routes to orderMarket/orderList and any other value to order/orderList, as in
        // OrderIndexRequest. source only picks the URL and is not sent as a parameter.
        return if(source == 2){
            Constants.URL_SERVER+"/api/orderMarket/orderList";
        }else{
            Constants.URL_SERVER+"/api/order/orderList";
        }
    }
}
