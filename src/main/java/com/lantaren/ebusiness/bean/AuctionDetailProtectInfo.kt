/*
 * Carries three optional text fields: user protocol, auction rule and agreement.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class AuctionDetailProtectInfo (
    var userprotocol: String? = null,
    var auctionrule: String? = null,
    var agreement: String? = null) : BaseBean()
