/*
 * Response holding a single auction's details, as a nullable AuctionDetailBean.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.ebusiness.bean.AuctionDetailBean

class GetAuctionDetailResponse : BaseResponse() {

    var data: AuctionDetailBean? = null

}
