/*
 * Bean with two nullable strings, kilometre and kilmoney, and an isHot flag that defaults to
 * false.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.bean.BaseBean

data class RechargeChildInfo(var kilometre: String? = null,var kilmoney:String?=null,var isHot:Boolean = false) : BaseBean(){

}
