/*
 * Holds one goods line of an order: name, picture, spec, quantity defaulting to 1, prices kept as
 * strings, purchase type, and an overseas flag with brand country.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class OrderCenterGoodsListBean(
    var gSn:String? = null,
    var gId:String?=null,
    var oiGname:String? = null,
    var oiGpPicture:String? = null,
    var oiNums:Int = 1,
    var oiPointConsume:String? = null,
    var oiPrice:String?  = null,
    var oiSpecName:String? = null,
    var pdtSalePrice:String?   = null,
    var pdtSn:String?   =null,
    var purchaseType:Int = 0,
    var multiple:Int = 0,
    var oiId:String? = null,
    var isOverseasPurchase:Int = 0
    ,
    var brandCountry:String? = null,
    var brandCountryLogo:String? = null

): BaseBean(){
    /**
     * Kotlin names the generated setter for an is-prefixed property setOverseasPurchase, so this
     * adds a setter under the full property name.
     */
    fun setIsOverseasPurchase(isOverseasPurchase:Int){
        this.isOverseasPurchase = isOverseasPurchase
    }
}
