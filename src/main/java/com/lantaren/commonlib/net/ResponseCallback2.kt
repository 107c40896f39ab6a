package com.lantaren.commonlib.net

/**
 * Receives a finished BaseResponse.
 */
interface ResponseCallback2 {
    fun onResult(response:BaseResponse)
}
