/*
 * Describes one brand entry in a filter list: its id, name, type, a goods count kept as text, and
 * whether it is checked. The extra type field is declared outside the constructor, so the
 * hand-written equality, hash and text form leave it out.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

/**
 * 品牌列表
 */
data class GoodsBrandAttrs(
        var attrId: Int = 0, var attrName: String? = null, var attrType: String? = null,
        var goodsCount: String? = null, var inChecked: Boolean = false
) : BaseBean() {

    /**
     * Because this is declared in the body, two entries that differ only here still compare equal
     * and hash the same.
     */
    var type: Int = 0

    /**
     * Every value is wrapped in quotes, including the numeric id and the boolean.
     */
    override fun toString(): String {
        return "GoodsBrandAttrs{" +
                "attrId='" + attrId + '\''.toString() +
                ", attrName='" + attrName + '\''.toString() +
                ", attrType='" + attrType + '\''.toString() +
                ", goodsCount='" + goodsCount + '\''.toString() +
                ", inChecked='" + inChecked + '\''.toString() +
                '}'.toString()
    }

    /**
     * inChecked takes part in the comparison. Toggling it on an entry held in a hash set or used
     * as a map key changes how that entry matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GoodsBrandAttrs) return false
        if (attrId != other.attrId) return false
        if (attrName != other.attrName) return false
        if (attrType != other.attrType) return false
        if (goodsCount != other.goodsCount) return false
        if (inChecked != other.inChecked) return false
        return true
    }

    /**
     * Starts from attrId itself, then multiplies by 31 before adding each later field; inChecked
     * adds 1 or 0. For attrId 5, null strings and unchecked, the result is 5 × 31^4 = 4617605.
     */
    override fun hashCode(): Int {
        var result = attrId
        result = 31 * result + (attrName?.hashCode() ?: 0)
        result = 31 * result + (attrType?.hashCode() ?: 0)
        result = 31 * result + (goodsCount?.hashCode() ?: 0)
        result = 31 * result + (if (inChecked) 1 else 0)
        return result
    }
}
