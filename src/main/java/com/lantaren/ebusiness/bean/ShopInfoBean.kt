/*
 * Describes a shop keyed by an optional id, with its merchant, contact, description, kind, logo
 * and on-sale count kept in mutable body properties.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

/**
 * Only shopId takes part in the generated equals, hashCode and copy, because the other properties
 * are declared in the body.
 */
data class ShopInfoBean(var shopId:String? =null) :BaseBean(){
    var isSearch =0
        set(value) {
            field = value
        }
    var kefuMobile:String? =null
    var merchantCode:String? =null
    var merchantName:String? =null
    var merchantType:Int =0
    var onSaleTotal:Int =0
    var shopDesc:String? =null
    var shopKind:String? =null
    var shopLogoUrl:String? =null
    var shopName:String? =null

    // Alternate setter name alongside the generated setSearch
    fun setIsSearch(isSearch: Int) {
        this.isSearch = isSearch
    }
}
