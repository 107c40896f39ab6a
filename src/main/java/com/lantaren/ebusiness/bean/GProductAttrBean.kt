package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

/**
 * 商品相关属性bean
 */
 data class GProductAttrBean(
        var gsName:String? = null,
        var aliases:String? = null,
        var specDetails:List<Any>? = null,
        var isTop:Boolean = false,
        var isBottom:Boolean = false
): BaseBean()
