/*
 * Wraps a nullable hot list of auction goods as a BaseBean.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class ForumHotListInfo(var datas: List<AuctionGoodListInfo>? = null) : BaseBean()
