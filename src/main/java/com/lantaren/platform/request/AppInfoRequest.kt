/*
 * Builds a GET request for the app version info, whose URL is Constants.URL_SERVER plus a fixed
 * path. SplashActivity sends it with GetVersionConfigResponse.
 */
package com.lantaren.platform.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

/**
 * 获取版本检查信息的请求
 */
class AppInfoRequest : BaseRequest() {

    init {
        requestType = RequestType.GET
    }

    override fun getUrl(): String {
        return Constants.URL_SERVER + "/api/appInfo/index"
    }
}
