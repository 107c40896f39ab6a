/*
 * Response binding the "data" array directly to a list of OrderIndexInfo.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.ebusiness.bean.OrderIndexInfo

class GetOrderIndexResponse : BaseResponse()
{

	var data: List<OrderIndexInfo>? = null
}
