/*
 * Wraps a list of product attribute beans with a close flag that defaults to true, compared and
 * hashed by both fields.
 */
package com.lantaren.ebusiness.bean

class ProductBaseMessageBean(val datas: List<GProductAttrBean>? = null,
                             var close:Boolean=true) {

    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is ProductBaseMessageBean &&
                datas == other.datas &&
                close == other.close
    }

    override fun hashCode(): Int {
        // The flag adds 1 when true and 0 when false.
        return 31 * (datas?.hashCode() ?: 0) + (if (close) 1 else 0)
    }

    override fun toString(): String {
        return "ProductBaseMessageBean(datas=$datas, isClose=$close)"
    }
}
