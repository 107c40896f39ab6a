/*
 * Response to collecting an auction; it declares no fields beyond those it inherits from
 * BaseResponse.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse

class CollectionAuctionResponse : BaseResponse()
