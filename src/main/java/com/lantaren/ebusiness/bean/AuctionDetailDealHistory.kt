/*
 * Wraps the list of offers that makes up an auction's deal history.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class AuctionDetailDealHistory(var offers: List<AuctionOfferInfo>) : BaseBean()
