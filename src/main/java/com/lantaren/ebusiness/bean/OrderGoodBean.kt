/*
 * Holds one ordered item for OrderDataInfo.goods; skuName and spec_value sit in the body, so
 * generated equals, hashCode, toString and copy ignore them.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class OrderGoodBean(
        var goodsId: String? = null,
        var goodsName: String? = null,
        var imgUrl: String? = null,
        var oldprice: String? = null,
        var price: String? = null,
        var nums: Int = 1,
        var skuId: String? = null,
        var source: Int = 2,
        var showOrder: Int = 0,
        var perid: Int = 0
)
    : BaseBean() {
    var skuName: String? = null
    var spec_value: String? = null
}
