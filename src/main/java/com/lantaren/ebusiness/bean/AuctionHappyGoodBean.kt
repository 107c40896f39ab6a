/*
 * Holds nullable lists of AuctionListInfo for unfinished and finished auctions.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class AuctionHappyGoodBean(
        var unendGoods: List<AuctionListInfo>? = null,// 未结束拍卖集合
        var endGoods: List<AuctionListInfo>? = null// 已结束拍卖集合
) : BaseBean()
