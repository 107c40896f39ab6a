/*
 * Pairs a nullable service title with its label description, both defaulting to null.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class ServiceListBean(var serviceTitle:String? = null,
                           var labelDescribe:String? = null)
    : BaseBean(){
}
