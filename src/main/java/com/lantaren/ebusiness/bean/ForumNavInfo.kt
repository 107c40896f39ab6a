/*
 * One forum navigation entry: a name, an integer resouce and linkTo.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class ForumNavInfo(
        var name: String? = null,
        var resouce: Int = 0,
        var linkTo: String? = null
) : BaseBean()
