/*
 * Serializable data class holding an attribute id and type; its hand-written equals and hashCode
 * both use the two fields, so instances with the same id and type match in sets and maps.
 */
package com.solderia.meat.market.ebsiness.bean

import java.io.Serializable

data class SearchAttrInputList(
    var attrId: Int = 0,
    var attrType: String? = null
) : Serializable
{
    override fun toString(): String {
        return "SearchAttrInputList{" +
                "attrId=" + attrId +
                ", attrType='" + attrType + '\''.toString() +
                '}'.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is SearchAttrInputList
                && this.attrId == other.attrId
                && this.attrType == other.attrType
    }

    override fun hashCode(): Int {
        var result = attrId
        // Example: attrId 2 with a null attrType gives 31 * 2 + 0 = 62.
        result = 31 * result + (attrType?.hashCode() ?: 0)
        return result
    }

}
