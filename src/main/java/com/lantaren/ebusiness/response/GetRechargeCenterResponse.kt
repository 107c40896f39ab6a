/*
 * Response for the recharge center: setData reads the recharge option list and the takeMoney and
 * coinName labels from the "data" object.
 */
package com.lantaren.ebusiness.response

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.lantaren.commonlib.net.BaseResponse

class GetRechargeCenterResponse : BaseResponse()
{
	var rechargeList: List<RechargeChildInfo>? = null
	/**
	 * These defaults stay when "data" is null or empty, or when it lacks the matching key.
	 */
	var takeMoney: String = "乐贝"
	var coinName: String = "乐豆"

	@JSONField(name = "data")
	fun setData(jsonString: String?)
	{
		if (jsonString == null || jsonString.isEmpty())
		{
			// 空数据
			return
		}
		try
		{
			val jsonObject = JSON.parseObject(jsonString)
			if (jsonObject.containsKey("recharge"))
			{
				rechargeList = JSON.parseArray(jsonObject.getJSONArray("recharge").toJSONString(), RechargeChildInfo::class.java)
			}
			if (jsonObject.containsKey("takeMoney"))
			{
				takeMoney = jsonObject.getString("takeMoney")
			}
			if (jsonObject.containsKey("coinName"))
			{
				coinName = jsonObject.getString("coinName")
			}
		} catch (e: Exception)
		{
			e.printStackTrace()
		}

	}

}
