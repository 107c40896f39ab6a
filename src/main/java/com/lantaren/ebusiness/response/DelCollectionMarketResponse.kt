/*
 * Response to removing a market collection; it adds no fields of its own.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse

class DelCollectionMarketResponse : BaseResponse()
