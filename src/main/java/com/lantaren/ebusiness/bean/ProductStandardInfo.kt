/*
 * Pairs a product item list with a spec list; two instances are equal when both lists are equal,
 * nulls included.
 */
package com.lantaren.ebusiness.bean

class ProductStandardInfo (

        val productList: List<GProductStandardItem>? = null,

        val goodsSpecList: List<SpecInfo>? = null


) {

    override fun toString(): String = "ProductStandardInfo{productList=$productList, goodsSpecList=$goodsSpecList}"
    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is ProductStandardInfo &&
                productList == other.productList &&
                goodsSpecList == other.goodsSpecList
    }

    override fun hashCode(): Int {
        // A null list counts as 0, so two null lists hash to 0.
        return 31 * (productList?.hashCode() ?: 0) + (goodsSpecList?.hashCode() ?: 0)
    }
}
