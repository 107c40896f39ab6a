/*
 * Lists the market goods of one group, 20 per page. It uses the same /goods/list endpoint as the
 * category and search requests but filters by group_id, and it sends no ordering or sort.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class GoodsListByGroupRequest(
    private val groupId: String,
    private val page:Int
): BaseRequest() {
    init {
        requestType=RequestType.GET
        putParam("group_id",groupId)
        putParam("page",page)
        putParam("limit",20)
    }

    override fun getUrl(): String {
        return Constants.URL_MARKET+"/goods/list"
    }
}
