/*
 * Wraps a nullable list of NavInfo entries, null until assigned.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class NavBean(
    var nav:List<NavInfo>?=null
):BaseBean()
