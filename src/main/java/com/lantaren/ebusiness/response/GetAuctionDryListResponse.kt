/*
 * Parses the auction "dry" list. fastjson passes the "data" value to setData as a string, and
 * setData turns its "rows" array into AuctionDryInfo objects in dryList.
 */
package com.lantaren.ebusiness.response

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.ebusiness.bean.AuctionDryInfo

class GetAuctionDryListResponse : BaseResponse() {

    var dryList: List<AuctionDryInfo>? = null

    /**
     * 解析数据
     */
    @JSONField(name = "data")
    fun setData(jsonString: String) {
        val obj = JSON.parseObject(jsonString)
        // There is no try, so a conversion error reaches the caller; if "rows" is missing, dryList
        // stays null.
        if (obj.containsKey("rows")) {
            dryList =
                JSON.parseArray(obj.getJSONArray("rows").toJSONString(), AuctionDryInfo::class.java)
        }
    }
}
