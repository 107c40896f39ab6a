/*
 * Loads settings with a GET that has no parameters, sent to the server's setting index endpoint.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class SettingRequest : BaseRequest() {

    init {
        this.requestType = RequestType.GET
    }

    override fun getUrl(): String {
        return "${Constants.URL_SERVER}/api/setting/index"
    }

}
