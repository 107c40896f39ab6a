/*
 * Response binding the "data" object directly to a single OrderDataInfo.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.ebusiness.bean.OrderDataInfo

class GetOrderDataResponse : BaseResponse()
{
	var data: OrderDataInfo? = null
}
