/*
 * Reads the cart item count out of the "data" value that fastjson passes to setData.
 */
package com.lantaren.ebusiness.response

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.lantaren.commonlib.net.BaseResponse

class GetCartCountResponse : BaseResponse() {
    var count: Int = 0

    /**
     * 解析数据
     */
    @JSONField(name = "data")
    fun setData(jsonString: String) {
        val obj = JSON.parseObject(jsonString)
        // If "count" is absent, count keeps 0; getIntValue also gives 0 for a null value.
        if (obj.containsKey("count")) {
            count = obj.getIntValue("count")
        }
    }
}
