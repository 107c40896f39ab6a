/*
 * Response to an address query, holding a single nullable AddressInfo.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.ebusiness.bean.AddressInfo

class GetAddressResponse : BaseResponse() {
    var data: AddressInfo? = null
}
