/*
 * Wraps a WeChat login reply whose data is a nullable WeChatLoginInfo.
 */
package com.lantaren.commonlib.response

import com.lantaren.commonlib.net.BaseResponse

class WeChatLoginResponse : BaseResponse() {
    var data:WeChatLoginInfo?=null

}
