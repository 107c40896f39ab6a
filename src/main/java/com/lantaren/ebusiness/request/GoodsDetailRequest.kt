/*
 * Fetches one goods item's detail by GET, keyed by goodsID.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class GoodsDetailRequest(gId: String, periodId: Int) : BaseRequest() {

    init {
        this.requestType = RequestType.GET
        this.putParam("goodsID", gId)
        // A periodId of 0 means no period, so the key is omitted; a value of 5 would be sent as
        // periodId=5.
        if (periodId != 0) {
            this.putParam("periodId", periodId)
        }
    }

    override fun getUrl(): String {
        return "${Constants.URL_SERVER}/api/goods/detail"
    }
}
