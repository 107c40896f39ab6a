/*
 * Fetches the member's addresses by a GET with no parameters to the server's getAddress endpoint.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class GetAddressRequest : BaseRequest() {

    init {
        this.requestType = RequestType.GET
    }

    override fun getUrl(): String {
        return "${Constants.URL_SERVER}/api/member/getAddress"
    }
}
