/*
 * Bundles a start and end time, a link target and goods.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class TimeKillBean(var startTime:Long=0,var endTime:Long=0,var moreLinkTo:String?=null,var goods:List<ResultInfo>?=null) : BaseBean()
