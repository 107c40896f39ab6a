/*
 * Response holding auction order data, as a nullable AuctionOrderDataInfo.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.ebusiness.bean.AuctionOrderDataInfo

class GetAuctionOrderDataResponse : BaseResponse() {
    var data: AuctionOrderDataInfo? = null
}
