/*
 * Builds a GET with no parameters to the server's category index endpoint, taking the host from
 * the shared server base constant.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class CategoryListRequest : BaseRequest() {

    init {
        this.requestType = RequestType.GET
    }

    override fun getUrl(): String {
        return "${Constants.URL_SERVER}/api/category/index"
    }
}
