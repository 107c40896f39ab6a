/*
 * Parses an order list: setData turns each entry of "rows" into an OrderChildBean and gives orders
 * without goods a one-entry goods list. The orderBeans getter then stamps every bean with the
 * request's source each time the list is read.
 */
package com.lantaren.ebusiness.response

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.ebusiness.bean.OrderChildBean
import com.lantaren.ebusiness.bean.OrderGoodBean
import com.lantaren.ebusiness.request.OrderListRequest

class GetOrderListResponse : BaseResponse()
{
	// 将请求参数中的 source 填入回执数据: the request is attached only after parsing, so the
	// source is applied when the list is read
	var orderBeans: List<OrderChildBean>? = null
		get()
		{
			// Falls back to source 1 when no request is attached or it is not an OrderListRequest.
			val source = (request as? OrderListRequest)?.source ?: 1
			field?.forEach { it.source = source }
			return field
		}

	@JSONField(name = "data")
	fun setData(jsonString: String)
	{
		val jsonObject = JSON.parseObject(jsonString)
		if (jsonObject.containsKey("rows"))
		{
			val jsonArray = jsonObject.getJSONArray("rows")
			val orderChildBeans = mutableListOf<OrderChildBean>()
			for (index in 0 until jsonArray.size)
			{
				val orderChildBean = jsonArray.getObject(index, OrderChildBean::class.java)
				// A row whose goods is null or empty gets a single OrderGoodBean built from the
				// order's own goodsid, name, logo, prices and perid.
				if (orderChildBean.goods == null || orderChildBean.goods!!.isEmpty())
				{
					val orderGoods = OrderGoodBean(orderChildBean.goodsid,
							orderChildBean.name,
							orderChildBean.logo,
							orderChildBean.oldprice,
							orderChildBean.finalmoney,
							1,
							null,
							1,
							perid = orderChildBean.perid)
					orderChildBean.goods = listOf(orderGoods)
				}
				orderChildBeans.add(orderChildBean)
			}
			orderBeans = orderChildBeans
		}
	}
}
