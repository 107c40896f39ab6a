/*
 * Holds WeChat Pay request parameters parsed from JSON, and takes the prepay id out of the
 * "package" field.
 */
package com.lantaren.ebusiness.response

import com.alibaba.fastjson.annotation.JSONField
import com.lantaren.commonlib.bean.BaseBean

/**
 * 微信支付请求参数
 */
data class WXPayInfo(
    var appId: String? = null,
    var mch_id: String? = null,
    var timeStamp: String? = null,
    var prepay_id: String? = null,
    var signType: String? = null,
    var paySign: String? = null,
    var packageValue: String = "Sign=WXPay"
    , var nonceStr: String? = null
) : BaseBean(){

    // The "package" value is "prepay_id=<id>"; only the id after '=' is kept
    @JSONField(name = "package")
    fun setPackage(jsonString:String){
        // For example, "prepay_id=wx1" gives start 10 and the id "wx1"; with no '=', indexOf
        // returns -1, start becomes 0 and the whole string is kept.
        var start = jsonString.indexOf("=",0,false)+1
        prepay_id = jsonString.substring(start)
    }
}
