/*
 * Receives the BaseResponse once a request sent through HttpManager.execute completes.
 */
package com.lantaren.commonlib.net

interface ResponseObserver {
    fun onResult(response:BaseResponse)
}
