/*
 * Builds a GET request for the member's user info, whose URL is Constants.URL_SERVER plus a fixed
 * member path. It adds no parameters.
 */
package com.lantaren.platform.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

/**
 * 获取用户信息的请求
 */
class GetUserInfoRequest : BaseRequest() {

    init {
        requestType = RequestType.GET
    }

    override fun getUrl(): String {
        return Constants.URL_SERVER + "/api/member/userInfo"
    }
}
