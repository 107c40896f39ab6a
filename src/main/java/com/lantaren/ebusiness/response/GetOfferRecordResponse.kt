/*
 * Response for auction offer records: setData unpacks the "data" object, taking the offers list
 * from "rows" and the total from "count".
 */
package com.lantaren.ebusiness.response

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.ebusiness.bean.AuctionOfferInfo

class GetOfferRecordResponse : BaseResponse()
{
	var offers: List<AuctionOfferInfo>? = null
	var count: Int = 0

	@JSONField(name = "data")
	fun setData(jsonString: String)
	{
		val jsonObject = JSON.parseObject(jsonString)
		if (jsonObject.containsKey("rows"))
		{
			offers = JSON.parseArray(jsonObject.getJSONArray("rows").toJSONString(), AuctionOfferInfo::class.java)
		}
		// count keeps 0 when the key is absent, and getIntValue also gives 0 for a null value.
		if (jsonObject.containsKey("count"))
		{
			count = jsonObject.getIntValue("count")
		}

	}

}
