package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

/**
 * 商品图文信息bean
 */
data class GProductImgTextInfoBean(
        var data: String? = "",//数据
        var size: SizeInfo? = null,//尺寸
        var type: String? = null,//类型
        var linkTo: String? = null,//链接地址
        var isAdver: Boolean = false//是否广告
) : BaseBean()
