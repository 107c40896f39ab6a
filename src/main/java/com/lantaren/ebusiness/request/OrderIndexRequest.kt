/*
 * Loads an order index with no parameters, and the source value picks the URL.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class OrderIndexRequest(private val source:Int = 1): BaseRequest() {
    init {
        requestType=RequestType.GET
    }

    override fun getUrl(): String {
        // A source of 2 selects the orderMarket endpoint, and any other value, including the
        // default 1, selects the plain order endpoint.
        return if(source == 2){
            Constants.URL_SERVER+"/api/orderMarket/index";
        }else{
            Constants.URL_SERVER+"/api/order/index";
        }
    }

}
