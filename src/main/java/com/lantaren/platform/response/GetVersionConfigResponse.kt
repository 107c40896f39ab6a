/*
 * Version-config response: the "data" value arrives as a JSON string in setData, which pulls its
 * version_value object out and converts it into UpdateInfo.
 */
package com.lantaren.platform.response

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.platform.bean.UpdateInfo

/**
 * 获取版本配置信息
 */
class GetVersionConfigResponse : BaseResponse() {

    var updateInfo: UpdateInfo? = null

    @JSONField(name = "data")
    fun setData(jsonString: String) {
        val jsonObj = JSON.parseObject(jsonString)
        // Without a version_value key, updateInfo keeps its previous value, null by default.
        if (jsonObj.containsKey("version_value")) {
            updateInfo = JSON.parseObject(
                jsonObj.getJSONObject("version_value").toJSONString(), UpdateInfo::class.java
            )
        }
    }

}
