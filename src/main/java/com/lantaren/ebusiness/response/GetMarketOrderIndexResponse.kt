/*
 * Response binding the "data" array straight into a list of OrderIndexInfo.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.ebusiness.bean.OrderIndexInfo

class GetMarketOrderIndexResponse : BaseResponse()
{
	var data: List<OrderIndexInfo>? = null
}
