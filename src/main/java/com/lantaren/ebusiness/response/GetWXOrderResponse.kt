/*
 * Response holding the "data" payload as a raw string.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse

class GetWXOrderResponse : BaseResponse()
{
	var data: String? = null
}
