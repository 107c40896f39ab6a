/*
 * Carries one order's data for an order-center listing, with its goods in orderItemList, and
 * extends BaseBean. Every field has a default, so the object can be built empty and then filled in
 * through its properties or the extra "is"-named setters.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

/**
 * Because every constructor parameter has a default value, Kotlin also generates a no-argument
 * constructor for this data class on the JVM.
 */
data class GOrderCenterBean(
    var isShowDelay: String?=null,
    var isShowNotify: String?=null,
    var oAfterStatus: String?=null,
    var oAfterStatusText: String?=null,
    var oPay: String?=null,
    var oPointConsume: String?=null,
    var oNums: String?=null,
    var oStatus: String?=null,
    var oStatusText: String?=null,
    var orRejectNum: String?=null,
    var oId: String?=null,
    var sellerReceiveAddress: String?=null,
    var shopId: String?=null,
    var shopName: String?=null,
    var oTotalPriceDisplay: String?=null,
    var oTotalPrice: String?=null,
    var isVirtual: Boolean=false,
    var gSaleType: String?=null,
    var orderItemList: List<OrderCenterGoodsListBean>?=null,
    var ktxShopMashupUrl: String?=null,
    var ktxShopUrl: String?=null,
    var orderType: String?=null,
    var sellerName: String?=null,
    var oChannelType: String?=null,
    var commentStatus: String?=null,
    var orderTime: String?=null
) : BaseBean() {

    // Setters named after the "is" properties, alongside the generated setShowNotify/setShowDelay/setVirtual
    fun setIsShowNotify(isShowNotify: String?) {
        this.isShowNotify = isShowNotify
    }

    /**
     * Unlike setIsShowNotify, this parameter is non-null, so Java callers passing null get an
     * exception from Kotlin's null check.
     */
    fun setIsShowDelay(isShowDelay: String) {
        this.isShowDelay = isShowDelay
    }

    /**
     * isVirtual is a non-null Boolean that defaults to false, so it never holds null the way the
     * string fields can.
     */
    fun setIsVirtual(isVirtual: Boolean) {
        this.isVirtual = isVirtual
    }
}
