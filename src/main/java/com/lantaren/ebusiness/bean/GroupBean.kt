/*
 * Holds a group's name, id and display value, all nullable strings.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class GroupBean(var group_name: String? = null, var id: String? = null, var display: String? = null) : BaseBean()
