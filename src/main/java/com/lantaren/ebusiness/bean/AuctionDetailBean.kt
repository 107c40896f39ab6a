/*
 * Holds auction detail data as mutable fields with defaults, with goods info nested in
 * AuctionGoodInfo; data class equality compares every listed property.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class AuctionDetailBean (
    var id: String? = null,
    var usedGivecoin: Int = 0,
    var coinName: String? = null,
    var collentFlag: Int = 0,
    var surtimes: Int = 0,
    var countDown: Int = 0,
    var startCountDown: Int = 0,
    var offerCount: Int = 0,
    var start_time: Long = 0,
    var status: Int = 0,
    var goods: AuctionGoodInfo? = null,
) : BaseBean()
