/*
 * Treats the response as successful only when errno is zero; calls to setSuccess are ignored.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse

class SendAuctionTopicResponse : BaseResponse(){
    override fun setSuccess(success: Boolean) {

    }
    var errno:Int = 0
    override fun isSuccess() = errno == 0

}
