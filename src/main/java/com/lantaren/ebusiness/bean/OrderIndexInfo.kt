package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

/**
 * <Pre>
 *     @desc   : 1慈善官方正在夺购 2.待领取 3.夺宝官方正在购买 4.待付款 5.待发货 6.待签收
</Pre> */
data class OrderIndexInfo(
        var status : Int = 0,
        var name : String? = null,
        var nums : Int = 0
) : BaseBean()
