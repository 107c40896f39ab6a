/*
 * Response binding the integer "data" payload, which stays 0 when absent.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse

class IsCollectionMarketResponse : BaseResponse()
{
	var data: Int = 0
}
