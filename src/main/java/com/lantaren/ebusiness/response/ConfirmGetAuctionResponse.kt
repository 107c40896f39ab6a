/*
 * Response to confirming receipt of an auction item; it adds no fields of its own.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse

class ConfirmGetAuctionResponse : BaseResponse()
