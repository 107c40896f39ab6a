/*
 * Carries hot and priority goods values as nullable strings, null by default.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class GoodsGroupBean(var hotGoods: String? = null, var priorityGoods: String? = null) : BaseBean()
