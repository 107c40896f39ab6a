/*
 * Response listing auctions about to begin, as a nullable list of AuctionListInfo.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.ebusiness.bean.AuctionListInfo

class AuctionSoonBeginResponse : BaseResponse() {
    var data: List<AuctionListInfo>? = null
}
