/*
 * Sends the order number and source to the main server's /api/wechat endpoint.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest

/**
 * 获取微信服务器需要的参数
 */
class WechatPayRequest(orderId: String, source: Int): BaseRequest() {
   init {

       putParam("ordersn", orderId)
       // The flag is a constant, so every call identifies itself as the android client.
       putParam("flag", "android")
       putParam("source", source)
   }

    override fun getUrl(): String {

        return Constants.URL_SERVER+"/api/wechat"
    }

}
