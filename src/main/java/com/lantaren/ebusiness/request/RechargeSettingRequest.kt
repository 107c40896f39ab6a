/*
 * Reads the recharge settings from the main server with a GET request that has no parameters.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType

class RechargeSettingRequest: BaseRequest() {
    init {
        requestType=RequestType.GET
    }

    override fun getUrl(): String {
        return Constants.URL_SERVER+"/api/setting/recharge";
    }

}
