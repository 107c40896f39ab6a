/*
 * Lists the market goods of one category page by page, with ordering and sort values chosen by the
 * caller.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class GoodsListByCategoryRequest(
    private val categoryId: String,
    private val orderby:String,
    private val page:Int,
    private val sort:String
): BaseRequest() {

    init {
        requestType=RequestType.GET
        putParam("category_id",categoryId)
        putParam("page",page)
        putParam("orderby",orderby)
        putParam("sort",sort)
        // Page size is fixed at 20, and the caller's page value picks which block of 20 comes
        // back.
        putParam("limit",20)
    }

    override fun getUrl(): String {
        return Constants.URL_MARKET+"/goods/list"
    }
}
