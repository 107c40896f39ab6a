/*
 * Carries a single optional id and nothing else.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class AuctionEmptyInfo (
    var id: String? = null
) : BaseBean()
