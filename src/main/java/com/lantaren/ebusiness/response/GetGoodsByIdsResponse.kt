/*
 * Response for a goods-by-ids request: fastjson hands the "data" payload to setData, which fills
 * goods from its "items" array.
 */
package com.lantaren.ebusiness.response

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.ebusiness.bean.ListGoodInfo

class GetGoodsByIdsResponse : BaseResponse()
{
	var goods: List<ListGoodInfo>? = null

	@JSONField(name = "data")
	fun setData(jsonString: String)
	{
		val jsonObject = JSON.parseObject(jsonString)
		// Without "items", goods stays null; an exception while converting the array is only
		// printed.
		if (jsonObject.containsKey("items"))
		{
			try
			{
				goods = JSON.parseArray(jsonObject.getJSONArray("items").toJSONString(), ListGoodInfo::class.java)
			} catch (e: Exception)
			{
				e.printStackTrace()
			}

		}
	}
}
