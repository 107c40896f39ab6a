/*
 * Fetches one page of the member's collection by GET, with page defaulting to 1 and pageSize fixed
 * at 20 per call.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class CollectionListRequest(page: Int = 1) : BaseRequest() {

    init {
        this.requestType = RequestType.GET
        this.putParam("page", page)
        this.putParam("pageSize", 20)
    }

    override fun getUrl(): String {
        return "${Constants.URL_SERVER}/api/member/getCollection"
    }
}
