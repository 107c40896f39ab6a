/*
 * Bean pairing a main string with a list of other values; equals and hashCode both use the two
 * fields, and a null field counts as 0 in the hash.
 */
package com.solderia.meat.market.ebsiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class SearchHotInfo(
    var main: String? = null,
    var other: List<Any>? = null
) : BaseBean() {

    companion object {
        private const val serialVersionUID = -1436955359689535429L
    }

    override fun toString(): String {
        return "SearchHotInfo{" +
                "main='" + main + '\''.toString() +
                ", other=" + other +
                '}'.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The two lists are compared with the list's own equals, so for standard lists both
        // element order and element equality decide the result.
        return other is SearchHotInfo
                && this.main == other.main
                && this.other == other.other
    }

    override fun hashCode(): Int {
        var result = main?.hashCode() ?: 0
        // Example: a null main and a null list give 31 * 0 + 0 = 0.
        result = 31 * result + (other?.hashCode() ?: 0)
        return result
    }


}
