/*
 * Carries a single deal-history id, which defaults to zero.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class AuctionHistoryInfo(
        var id: Long = 0// 成交历史id
) : BaseBean()
