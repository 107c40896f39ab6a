/*
 * Builds a login request with caching turned on. It sends the account under the "phone" key and a
 * signature that CryptoUtils.buildSign makes from the password, not the password itself.
 */
package com.lantaren.platform.request

import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.utils.CryptoUtils

/**
 * 登录请求
 */
class LoginRequest(account: String, password: String) : BaseRequest() {

    init {
        this.cacheEnabled = true // 开启缓存
        putParam("phone", account)
        putParam("",  CryptoUtils.buildSign(password))
    }

    override fun getUrl(): String {
        return ""
    }
}
