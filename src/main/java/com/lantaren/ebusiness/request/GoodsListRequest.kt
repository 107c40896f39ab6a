/*
 * Fetches one page of goods by GET, optionally filtered by category, with page starting at 0 by
 * default and 20 items per page.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class GoodsListRequest(
    private val cId: String? = null,
    private val orderBy: Int = 1,
    private val page: Int = 0,
    private val pageSize: Int = 20
) : BaseRequest() {

    init {
        // A null cId drops the category filter; orderBy is sent under the orderFlag key.
        if (null != this.cId) {
            this.putParam("categoryID", this.cId)
        }
        this.putParam("page", this.page)
        this.putParam("pageSize", this.pageSize)
        this.putParam("orderFlag", this.orderBy)
        this.requestType = RequestType.GET
    }

    override fun getUrl(): String {
        return "${Constants.URL_SERVER}/api/goods/index"
    }
}
