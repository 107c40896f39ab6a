package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

/**
 * 竖直方向循环滚动的数据
 */
data class  WheelTextBean(
        /**
         * 需要滚动的数据
         */
        var texts: List<WheelTextInfo>? = null,
        var currentPosition:Int=0

) : BaseBean() {
    /**
     * 过滤后需要滚动的数据
     */
    var showTxts: ArrayList<String> = arrayListOf()

}
