/*
 * Searches market goods by keyword on the shared /goods/list endpoint, with ordering, sort and a
 * fixed limit of 20 per page.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class GoodsSearchRequest(private val keyword: String,
                         private val orderBy: String,
                         private val page: Int,
                         private val sort: String
): BaseRequest() {
    /**
     * Unlike the category and group listings, no category_id or group_id is sent, so only the
     * keyword narrows the list.
     */
    init {
        requestType=RequestType.GET
        putParam("keword",keyword)
        putParam("page",page)
        putParam("orderby",orderBy)
        putParam("sort",sort)
        putParam("limit",20)
    }

    override fun getUrl(): String {
        return Constants.URL_MARKET+"/goods/list"
    }

}
