/*
 * Describes one grid tab; strings default to null and isEmpty to false.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class GridTabBean(var name: String? = null, var imageUrl: String? = null, var linkTo: String? = null, var isEmpty: Boolean = false) : BaseBean()
