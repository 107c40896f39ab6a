/*
 * Offer-count data bean; every parameter has a default, so Kotlin also generates a no-argument
 * constructor.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.bean.BaseBean

data class OfferCountDataBean(
    var used_givecoin: Int = 0,
    var give: String? = null,
    var newsurtime: Int = 0,
    var auc: String? = null
) : BaseBean()
