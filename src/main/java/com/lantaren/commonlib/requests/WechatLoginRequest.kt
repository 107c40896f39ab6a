/*
 * Builds a GET request to the WeChat login endpoint, with the given authorization code and an
 * "android" flag as parameters, using whichever server environment is current.
 */
package com.lantaren.commonlib.requests

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class WechatLoginRequest(code: String) : BaseRequest() {

    /**
     * Follows the current Constants.URL_SERVER.
     */
    override fun getUrl(): String = Constants.URL_LOGIN_BY_WECHAT

    init {
        requestType = RequestType.GET
        putParam("code", code)
        putParam("flag", "android")
    }
}
