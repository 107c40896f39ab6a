/*
 * Groups a titled list of ResultInfo goods with a row count; goods starts null.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class MutiGoodBean(
    var rowsCount:Int=0,
    var goods:List<ResultInfo>?=null,
    var title:String?=null
): BaseBean()
