/*
 * Holds six nullable string values, all null by default, and prints them in a single-quoted
 * key='value' form.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class GLimitedProductInfo(
    var gId: String? = null,
    var goodsNum: String? = null,
    var mId: String? = null,
    var token: String? = null,
    var pdtId: String? = null,
    var shopId: String? = null
) : BaseBean() {
    /**
     * Replaces the data class's generated text; token prints after pdtId, and a null field appears
     * as gId='null'.
     */
    override fun toString(): String {
        return "GLimitedProductInfo{" +
                "gId='" + gId + '\''.toString() +
                ", goodsNum='" + goodsNum + '\''.toString() +
                ", mId='" + mId + '\''.toString() +
                ", pdtId='" + pdtId + '\''.toString() +
                ", token='" + token + '\''.toString() +
                ", shopId='" + shopId + '\''.toString() +
                '}'.toString()
    }
}
