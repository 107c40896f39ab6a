/*
 * Holds one product specification entry as mutable fields with defaults, so it can be built empty
 * and filled in later. As a data class, only the constructor properties feed equals, hashCode,
 * copy and toString; the body properties from collocationPrice on are left out, so two items that
 * differ only in, say, goodsID compare equal.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class GProductStandardItem(
    var createTime: String? = null,
    var weight: String? = null,
    var memo: String? = null,
    var goodsSpecDetialNameList: List<String>? = null,
    var productID: String? = null,
    var stock: Int = 0,
    var tinyPictureUrl: String? = null,
    var marketPrice: String? = null,
    var status: Int = 0,
    var point: Int = 0,
    var goodsSpecDetialIds: List<String>? = null,
    var salePrice: String? = null,
    var maxPurchaseNum: Int = 100,
    var pdtSalePoint: Int = 0,
    var totalStock: Int = 0
) :
    BaseBean() {
    var collocationPrice: Int = 0

    var costPrice: String? = null

    var freezeStock: Int = 0

    var goodsID: Int = 0

    var goodsSN: String? = null

    /**
     * Because the name starts with "is", Kotlin generates the JVM setter setCombinationOffering
     * rather than setIsCombinationOffering; isDeleted works the same way.
     */
    var isCombinationOffering: Int = 0

    var isDefault: Int = 0

    var isDeleted: Int = 0

    var maxNum: Int = 0

    var memberPointPrice: String? = null

    var memberPrice: String? = null

    var memberPriceTag: String? = null

    var oldSalePoint: String? = null

    var oldSalePrice: String? = null

    var onWayStock: Int = 0

    var pdtActivityOnline: Int = 0

    var place: String? = null

    var priceDown: String? = null

    var priceRate: String? = null

    var priceUp: Int = 0

    var productSN: String? = null

    var purchaseNum: Int = 0

    var purchaseTips: String? = null

    var redNum: Int = 0

    var skuName: String? = null

    var taxAmount: String? = null

    var taxRate: String? = null

    var thirdIdentify: String? = null

    var thirdProductID: Int = 0

    var updateTime: String? = null

    var minPurchaseNum: Int = 1

    /**
     * Kotlin's own setter for isDefault is setDefault on the JVM, so this adds a second setter
     * under the literal name setIsDefault without clashing.
     */
    fun setIsDefault(isDefault: Int){
        this.isDefault = isDefault
    }
}
