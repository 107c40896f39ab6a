/*
 * Mutable auction settings whose defaults are a time line of 10, index 0, and zero service money
 * and return rate.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class AuctionTabBean(var startmoney :String? = null ,var markup :String? = null ,var servicemoney :Int = 0 ,var returnrate:Int = 0 ,var timeLine: Int = 10 , var coinName:String = "拍豆" , var currentIndex : Int = 0) : BaseBean()
