/*
 * Sends one goods id under goodsID to the member endpoint named in getUrl, using the base
 * request's default method.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest

class DeleteMarketCollectionRequest(private val goodsID: String) : BaseRequest() {

    init {
        this.putParam("goodsID", goodsID)
    }

    override fun getUrl(): String {
        return "${Constants.URL_SERVER}/api/member/delMarkgetCollection"
    }
}
