/*
 * Fetches one page of shows by GET, 20 per page, with page and source both defaulting to 1.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class ShowListRequest(
    private val goodId: String? = null,
    private val page: Int = 1,
    source: Int = 1
) : BaseRequest() {

    init {
        this.requestType = RequestType.GET
        // A null or empty goodId leaves goodsID out instead of sending a blank value.
        if (null != goodId && goodId.isNotEmpty()) {
            this.putParam("goodsID", goodId)
        }
        this.putParam("page", page)
        this.putParam("source", source)
        this.putParam("pageSize", 20)
    }

    override fun getUrl(): String {
        return "${Constants.URL_SERVER}/api/show/index"
    }
}
