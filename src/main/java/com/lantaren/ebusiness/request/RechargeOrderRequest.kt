/*
 * Creates a recharge order by sending the price string unchanged to the orderMarket
 * userRechargeOrder endpoint.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest

class RechargeOrderRequest(private val price: String) : BaseRequest() {

    init {
        this.putParam("price", price)
    }

    override fun getUrl(): String {
        return "${Constants.URL_SERVER}/api/orderMarket/userRechargeOrder"
    }
}
