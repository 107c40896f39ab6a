/*
 * Holds a response whose only added payload is the nullable string data.
 */
package com.lantaren.commonlib.response

import com.lantaren.commonlib.net.BaseResponse

class CommonResponse : BaseResponse() {

    var data: String? = null
}
