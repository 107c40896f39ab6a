/*
 * Describes a pair of product ad slots, top and bottom, each with an image, a type and a link
 * target. Equality, hashing and text form are written by hand over the six constructor fields.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

/**
 * 商品推荐信息
 */
data class GoodsAdBean(var bottomAdPic: String? = null, var bottomAdType: String? = null,
                       var bottomLinkTo: String? = null, var topAdPic: String? = null,
                       var topAdType: String? = null, var topLinkTo: String? = null) : BaseBean() {
    /**
     * Two beans are equal only when all six fields match pairwise, with null matching null. No
     * BaseBean state is compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GoodsAdBean) return false
        if (bottomAdPic != other.bottomAdPic) return false
        if (bottomAdType != other.bottomAdType) return false
        if (bottomLinkTo != other.bottomLinkTo) return false
        if (topAdPic != other.topAdPic) return false
        if (topAdType != other.topAdType) return false
        if (topLinkTo != other.topLinkTo) return false
        return true
    }

    /**
     * Folds the six field hashes with multiplier 31, with null counting as 0. Beans that are equal
     * therefore always hash alike, as hash sets and map keys require. With all fields null the
     * result is 0.
     */
    override fun hashCode(): Int {
        var result = bottomAdPic?.hashCode() ?: 0
        result = 31 * result + (bottomAdType?.hashCode() ?: 0)
        result = 31 * result + (bottomLinkTo?.hashCode() ?: 0)
        result = 31 * result + (topAdPic?.hashCode() ?: 0)
        result = 31 * result + (topAdType?.hashCode() ?: 0)
        result = 31 * result + (topLinkTo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GoodsAdBean(bottomAdPic=$bottomAdPic, bottomAdType=$bottomAdType, bottomLinkTo=$bottomLinkTo, topAdPic=$topAdPic, topAdType=$topAdType, topLinkTo=$topLinkTo)"
    }


}
