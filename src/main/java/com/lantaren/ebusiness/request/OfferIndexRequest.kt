/*
 * Lists the offers for an auction period through a GET request, paged by offertime and pageSize,
 * which default to 0 and 20.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class OfferIndexRequest(periodID: String, id: String?=null,offertime:Long =0,pageSize:Int =20):BaseRequest() {
    init {
        requestType= RequestType.GET
        // The id is sent only when it is neither null nor empty, so an empty string acts the same
        // as null.
        id?.let {
            if(it.isNotEmpty()){
                putParam("id",it)
            }
        }

        putParam("pageSize",pageSize)
        putParam("offertime",offertime)
        putParam("periodID",periodID)
    }

    override fun getUrl(): String {
        return Constants.URL_SERVER+"/api/offer/index";
    }
}
