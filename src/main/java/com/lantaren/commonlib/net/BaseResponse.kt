package com.lantaren.commonlib.net

open class BaseResponse {

    companion object Companion {
        private var img_url = "http://203.0.113.10:81/attachment/"
    }

    var request: BaseRequest? = null

    var status = 0

    /**
     * 错误码
     */
    var code = 0

    var result = 1
    var msg: String = ""

    private var successFlag = false

    /**
     * The same answer as isSuccess(), for callers that read it as a property.
     */
    val isSuccess: Boolean
        @JvmName("isSuccessValue") get() = isSuccess()

    /**
     * Stores the flag, but isSuccess does not read it.
     */
    open fun setSuccess(isSuccess: Boolean) {
        this.successFlag = isSuccess
    }

    open fun isSuccess(): Boolean {
        // Success requires status 0, code 0 and result 1 together.
        return status == 0 && code == 0 && result == 1
    }

}
