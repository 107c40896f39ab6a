/*
 * Holds four nullable lists of GoodsBrandAttrs; equality and hashing cover all four, while the
 * text form shows only the first two.
 */
package com.lantaren.ebusiness.bean

class SearchAttrOutputMap (

                 private  val goodsBrandAttrs: ArrayList<GoodsBrandAttrs>? = null,

                 private  val goodsTypeAttrs: ArrayList<GoodsBrandAttrs>? = null,

                 private val goodsCrossAttrs: ArrayList<GoodsBrandAttrs>? = null,

                 private val goodsCountryAttrs: ArrayList<GoodsBrandAttrs>? = null

) {
    override fun toString() = "SearchAttrOutputMap{goodsBrandAttrs=$goodsBrandAttrs, goodsTypeAttrs=$goodsTypeAttrs}"

    /**
     * Lists compare element by element through their own equals.
     */
    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is SearchAttrOutputMap &&
               goodsBrandAttrs == other.goodsBrandAttrs &&
               goodsTypeAttrs == other.goodsTypeAttrs&&
               goodsCrossAttrs == other.goodsCrossAttrs&&
               goodsCountryAttrs == other.goodsCountryAttrs

    }

    override fun hashCode(): Int {
        // Each field is folded in order as result = 31 * result + hash, with null as 0, so
        // swapping two lists changes the result.
        var result = goodsBrandAttrs?.hashCode() ?: 0
        result =31 * result + (goodsTypeAttrs?.hashCode() ?: 0)
        result =31 * result + (goodsCrossAttrs?.hashCode() ?: 0)
        result =31 * result + (goodsCountryAttrs?.hashCode() ?: 0)
        return result
    }


}
