/*
 * Holds one page of search results: paging counters, row totals, a promotion text, attribute
 * filters and the result list, with a shorter hand-written text form.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class GSearchResultInfo(
    var sortFiled: String? = null,
    var pageSize:Int = 0,
    var currentPage:Int = 0,
    var totalPages:Int = 0,
    var pdtPointTotalRows:Int = 0,
    var pdtPriceTotalRows:Int = 0,
    var salesPromotionDesc: String? = null,
    var searchAttrOutputMap: SearchAttrOutputMap?=null,
    var data: MutableList<ResultInfo>?=null) : BaseBean() {
    /**
     * Prints only the sort field, the three paging numbers and the result list, which appears
     * under the label count. The string therefore holds every ResultInfo in the list, not a
     * number.
     */
    override fun toString(): String {
        return "GSearchResultInfo{" +
                "sortFiled='" + sortFiled + '\''.toString() +
                ", pageSize=" + pageSize +
                ", currentPage=" + currentPage +
                ", totalPages=" + totalPages +
                ", count=" + data +
                '}'.toString()
    }


    companion object {

        private const val serialVersionUID = 7766034761046162696L
    }
}
