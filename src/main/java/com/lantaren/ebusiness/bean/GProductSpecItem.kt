/*
 * Holds one product specification (its name and list of details) plus flat record fields, with
 * references to neighbouring items of the same type and to one chosen detail.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

/**
 * Only gsName and specDetail are constructor properties, so the generated equals, hashCode,
 * toString and copy use just those two, and ignore every field declared in the body.
 */
data class GProductSpecItem(
    var gsName: String? = null,
    var specDetail: List<GProductSpecDetail>? = null
): BaseBean() {

    companion object {
        private var header: GProductSpecItem? = null
    }
    var gsIsSearch: String? = null
    var gsStatus: Int = 0
    var gsShowType: Int = 0
    var gsIsSaleSpec: Int = 0
    var gsIsSystemSpec: Int = 0
    var topCid: Int = 0
    var gId: Int = 0

    var gsCreateTime: String? = null
    var thdIndentify: String? = null
    var gsSimpleName: String? = null
    var gsInputType: String? = null
    var shopId: Int = 0
    var gsRemark: String? = null
    var gsOrder: String? = null
    var gsUpdateTime: String? = null
    var thdGpid: Int = 0
    var gsId: Int = 0

    var next: GProductSpecItem? = null
    var privous: GProductSpecItem? = null
    var currentItem: GProductSpecDetail? = null
}
