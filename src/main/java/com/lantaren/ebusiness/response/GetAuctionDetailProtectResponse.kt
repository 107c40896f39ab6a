/*
 * Response holding an auction item's protection details, as a nullable AuctionDetailProtectInfo.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.ebusiness.bean.AuctionDetailProtectInfo

class GetAuctionDetailProtectResponse : BaseResponse() {
    var data: AuctionDetailProtectInfo? = null
}
