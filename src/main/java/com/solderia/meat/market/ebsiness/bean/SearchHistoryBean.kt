/*
 * Search history entry made of a key and an int type, whose equality needs both to match, with the
 * key compared case-sensitively.
 */
package com.solderia.meat.market.ebsiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class SearchHistoryBean(
    var key: String? = null,
    var type: Int = 0
) : BaseBean() {

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is SearchHistoryBean) {
            return false
        }
        // A null key makes this method return false whatever is passed in.
        if (key == null) {
            return false
        } else {
            return key.equals(other.key, false) && type==other.type
        }
    }

    override fun hashCode(): Int {
        var result = key?.hashCode() ?: 0
        result = 31 * result + type
        return result
    }


}
