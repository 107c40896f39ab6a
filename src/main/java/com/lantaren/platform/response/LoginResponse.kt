/*
 * Login response exposing the logged-in UserInfo, null until set.
 */
package com.lantaren.platform.response

import com.lantaren.commonlib.bean.UserInfo
import com.lantaren.commonlib.net.BaseResponse

class LoginResponse : BaseResponse() {

    var userInfo: UserInfo? = null
}
