/*
 * Parses recent deals. fastjson passes the "data" value to setData as a string, and setData turns
 * its "rows" array into RecentDealAllInfo objects in goods.
 */
package com.lantaren.ebusiness.response

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.ebusiness.bean.RecentDealAllInfo

class GetAllRecentDealResponse : BaseResponse() {

    var goods: List<RecentDealAllInfo>? = null

    /**
     * 解析数据
     */
    @JSONField(name = "data")
    fun setData(jsonString: String) {
        val obj = JSON.parseObject(jsonString)
        // There is no try here, so a conversion error propagates to the caller. If "rows" is
        // absent, goods stays null.
        if (obj.containsKey("rows")) {
            goods =
                JSON.parseArray(obj.getJSONArray("rows").toJSONString(), RecentDealAllInfo::class.java)
        }
    }
}
