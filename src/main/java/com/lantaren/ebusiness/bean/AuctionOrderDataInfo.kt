/*
 * Holds order data; only tid is a constructor property, so data-class equality compares tid alone.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class AuctionOrderDataInfo(
        var tid: String? = null
) : BaseBean() {
    var order_id: String? = null
    var fee: String? = null
    var ordersn: String? = null
    var user: String? = null
    var module: String? = null
    var title: String? = null
}
