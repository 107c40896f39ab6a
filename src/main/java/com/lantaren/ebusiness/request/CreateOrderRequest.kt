/*
 * Submits an address id and a goods string to the orderMarket getOrder endpoint using the base
 * request's default method.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest

class CreateOrderRequest(remark: String?, addressId: String, goods: String) :
    BaseRequest() {

    init {
        // A null remark is left out entirely rather than sent as a blank value.
        if (null != remark) {
            this.putParam("remark", remark)
        }
        this.putParam("addressId", addressId)
        this.putParam("goods", goods)
    }

    override fun getUrl(): String {
        return "${Constants.URL_SERVER}/api/orderMarket/getOrder"
    }

}
