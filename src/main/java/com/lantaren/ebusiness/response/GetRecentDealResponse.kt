/*
 * Response for recent deals: setData fills recentList from the "rows" array of the "data" payload
 * and leaves it null when "rows" is missing.
 */
package com.lantaren.ebusiness.response

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.ebusiness.bean.RecentDealInfo

class GetRecentDealResponse : BaseResponse()
{
	var recentList: List<RecentDealInfo>? = null

	@JSONField(name = "data")
	fun setData(jsonString: String)
	{
		val jsonObject = JSON.parseObject(jsonString)
		if (jsonObject.containsKey("rows"))
		{
			recentList = JSON.parseArray(jsonObject.getJSONArray("rows").toJSONString(), RecentDealInfo::class.java)
		}
	}
}
