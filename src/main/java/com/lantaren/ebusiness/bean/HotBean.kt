/*
 * Pairs a HotInfo list with a ListGoodInfo list; either may be null.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class HotBean(var hotGoods: List<HotInfo>? = null, var hotGoodsList: List<ListGoodInfo>? = null) : BaseBean()
