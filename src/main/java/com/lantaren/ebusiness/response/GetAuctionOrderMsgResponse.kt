/*
 * Response wrapping one AuctionOrderMsg, whose logo setter adds the image prefix.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse

class GetAuctionOrderMsgResponse : BaseResponse() {
    var data: AuctionOrderMsg? = null
}
