/*
 * Builds a request that adds the goods identified by gId to the member's collection on the main
 * server.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest

class AddCollectionRequest(gId: String): BaseRequest() {
    init {
        putParam("goodsID",gId)

    }

    override fun getUrl(): String {
        return Constants.URL_SERVER+"/api/member/addCollection"
    }
}
