/*
 * Confirms receipt of an order with a GET request to a URL held in EConstant.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType
import com.lantaren.ebusiness.constant.EConstant

/**
 * 确认收货
 */
class ConfirmGetRequest(id:String?=null, remark:String?=null): BaseRequest() {

    init {
        requestType=RequestType.GET

        // Both arguments default to null and are then sent as empty strings, so the id and remark
        // keys are always present.
        putParam("id",id?:"")
        putParam("remark",remark?:"")

    }

    override fun getUrl(): String {
        return EConstant.URL_CONFIRM_GET
    }

}
