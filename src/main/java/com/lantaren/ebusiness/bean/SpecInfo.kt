/*
 * Groups a spec's ids and name with its SkuInfo list.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class SpecInfo(var id:String?=null,var spec_id:String?=null,var spec_name:String?=null, var sku_list:List<SkuInfo>?=null):BaseBean()
