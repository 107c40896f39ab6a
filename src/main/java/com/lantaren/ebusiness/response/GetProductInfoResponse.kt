/*
 * Response for product details: setData reads the "items" object of the "data" payload into info
 * and prints any exception raised while parsing.
 */
package com.lantaren.ebusiness.response

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.ebusiness.bean.GProductInfo

class GetProductInfoResponse : BaseResponse()
{
	var info: GProductInfo? = null

	@JSONField(name = "data")
	fun setData(jsonString: String)
	{
		try
		{
			val jsonObject = JSON.parseObject(jsonString)
			// Without an "items" key, info stays null.
			if (jsonObject.containsKey("items"))
			{
				info = JSON.parseObject(jsonObject.getJSONObject("items").toJSONString(), GProductInfo::class.java)
			}
		} catch (e: Exception)
		{
			e.printStackTrace()
		}


	}
}
