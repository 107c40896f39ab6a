/*
 * Parses the cart contents. fastjson passes the "data" value to setData as a string, and setData
 * converts its "items" array into CartBean objects held in datas.
 */
package com.lantaren.ebusiness.response

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.ebusiness.bean.CartBean

class GetCartResponse : BaseResponse() {

    var datas: List<CartBean>? = null

    /**
     * 解析数据
     */
    @JSONField(name = "data")
    fun setData(jsonString: String) {
        val obj = JSON.parseObject(jsonString)
        // If "items" is absent, datas stays null. A conversion failure is printed and leaves datas
        // null, while the parse above is unguarded.
        if (obj.containsKey("items")) {
            try {
                datas = JSON.parseArray(obj.getJSONArray("items").toJSONString(), CartBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
