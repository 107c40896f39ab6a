/*
 * Base for HTTP requests that holds a body type and a parameter map; construction adds the user's
 * uid when logged in, and putParam overwrites an existing key.
 */
package com.lantaren.commonlib.net

import com.lantaren.commonlib.utils.UserManager

abstract class BaseRequest {

    /** 请求类型 */
    var requestType: RequestType = RequestType.FORM

    /** 其他请求参数 */
    val params: HashMap<String, Any> = HashMap()

    private var timeoutMillis: Long = 3000
    var cacheEnabled: Boolean = false

    /**
     * 请求地址
     */
    abstract fun getUrl(): String

    init {
        addUserParams()
    }

    fun putParam(key: String, value: Any) {
        params[key] = value
    }

    /**
     * 添加用户相关的参数
     */
    fun addUserParams() {
        // This runs from init, so the uid reflects the login state at construction time.
        if (UserManager.isLogin()) {
            val userInfo = UserManager.userInfo
            putParam("uid", userInfo!!.uid!!)
        }
    }

}
