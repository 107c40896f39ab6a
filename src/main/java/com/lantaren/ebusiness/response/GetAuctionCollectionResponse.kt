/*
 * Parses collected auction goods. fastjson passes the "data" value to setData as a string, and
 * setData turns its "goods" array into AuctionGoodListInfo objects stored in the goods field.
 */
package com.lantaren.ebusiness.response

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.ebusiness.bean.AuctionGoodListInfo

class GetAuctionCollectionResponse : BaseResponse() {

    var goods: List<AuctionGoodListInfo>? = null

    /**
     * 解析数据
     */
    @JSONField(name = "data")
    fun setData(jsonString: String) {
        val obj = JSON.parseObject(jsonString)
        // If the key is missing, goods stays null. A conversion failure is caught and printed, so
        // goods stays null then too, while a failed parse above is not caught.
        if (obj.containsKey("goods")) {
            try {
                goods =
                    JSON.parseArray(obj.getJSONArray("goods").toJSONString(), AuctionGoodListInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
