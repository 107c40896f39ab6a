/*
 * Wraps a nullable list of ended auction goods as a BaseBean.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class EndGoodBean(var endGoods: List<AuctionListInfo>? = null) : BaseBean()
