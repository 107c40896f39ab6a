/*
 * Response for the market collection query, keeping data as a raw nullable string.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse

class GetCollectionMarketResponse : BaseResponse() {
    var data: String? = null
}
