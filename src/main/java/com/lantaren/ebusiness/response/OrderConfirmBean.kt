/*
 * Order-confirm bean whose source defaults to 2 and whose ids default to null.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.bean.BaseBean

data class OrderConfirmBean(
    var source: Int = 2,

    var outOrderno: String? = null,

    var id: String? = null
) : BaseBean()
