/*
 * Parses the list of groups. fastjson passes the "data" value to setData as a string, and setData
 * converts its "items" array into GroupBean objects stored in datas.
 */
package com.lantaren.ebusiness.response

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.ebusiness.bean.GroupBean

class GetAllGroupsResponse : BaseResponse() {

    var datas: List<GroupBean>? = null

    @JSONField(name = "data")
    fun setData(jsonString: String) {
        val obj = JSON.parseObject(jsonString)
        // If "items" is missing, datas stays null. A failed conversion is printed and also leaves
        // datas null.
        if (obj.containsKey("items")) {
            try {
                datas =
                    JSON.parseArray(obj.getJSONArray("items").toJSONString(), GroupBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
