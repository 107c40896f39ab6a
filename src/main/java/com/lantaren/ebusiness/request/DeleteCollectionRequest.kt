/*
 * Sends one goods id under the goodsID key to the member delCollection endpoint, using the base
 * request's default method.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest

class DeleteCollectionRequest(gId: String) : BaseRequest() {

    init {
        this.putParam("goodsID", gId)
    }

    override fun getUrl(): String {
        return "${Constants.URL_SERVER}/api/member/delCollection"
    }

}
