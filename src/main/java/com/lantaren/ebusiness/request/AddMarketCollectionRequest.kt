package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest

/**
 * Market counterpart of AddCollectionRequest, using the same goodsID key.
 */
class AddMarketCollectionRequest(goodsID: String): BaseRequest() {

    private val goodsId: String = goodsID

    init {
        putParam("goodsID",goodsId)
    }

    override fun getUrl(): String {
        return Constants.URL_SERVER+"/api/member/addMarketCollection"
    }
}
