/*
 * Response to creating a recharge order. The "data" value is routed through setData, which takes
 * outOrderno out of it; id keeps whatever it is assigned elsewhere, and source starts at 3.
 */
package com.lantaren.ebusiness.response

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.lantaren.commonlib.net.BaseResponse

class GenerateRechargeOrderResponse : BaseResponse() {

    var id: String? = null

    var outOrderno: String? = null

    var source: Int = 3

    @JSONField(name = "data")
    fun setData(jsonString: String?) {
        // A null or empty string skips parsing, which leaves outOrderno null. Malformed JSON is
        // caught and printed, and it also leaves outOrderno unchanged.
        if (!jsonString.isNullOrEmpty()) {
            try {
                val obj = JSON.parseObject(jsonString)
                if (obj.containsKey("outOrderno")) {
                    outOrderno = obj.getString("outOrderno")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
