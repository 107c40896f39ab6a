/*
 * Fetches one page of transactions by GET; the caller must supply the page, while pageSize is
 * fixed at 20.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class TransactionListRequest(page: Int) : BaseRequest() {

    init {
        this.requestType = RequestType.GET
        this.putParam("page", page)
        this.putParam("pageSize", 20)
    }

    override fun getUrl(): String {
        return "${Constants.URL_SERVER}/api/transaction/index"
    }
}
