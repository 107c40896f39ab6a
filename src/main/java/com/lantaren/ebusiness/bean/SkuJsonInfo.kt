/*
 * Carries one SKU's spec, price and stock values.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class SkuJsonInfo(var spec_name:String?=null,var sku_id:String?=null,var spec_value:String?=null,var stock:Int=0,var market_price:String?=null,var spec_id:String?=null,var price:String?=null):BaseBean() {

    var id:String?=null
        set(value) {
            field = value
            // Assigning id copies it into sku_id, but assigning sku_id leaves id unchanged.
            sku_id = field
        }

}
