/*
 * Holds one SKU's ids, value, stock and price, plus selection and enabled flags.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class SkuInfo(var id: String? = null,/*  id*/ var sku_id: String? = null,/* skuId*/ var sku_value: String? = null, var stock: Int =  0 /* 库存*/, var price: String? = null /*价对应的价格 */) :
    BaseBean() {
    /**
     * These body flags are left out of the generated equals, hashCode and copy.
     */
    var isSelected = false
    var isEnable = true
}
