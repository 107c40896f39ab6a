/*
 * Wraps a single non-null GProductInfo as a BaseBean data class.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class OverSeaInfo @JvmOverloads constructor(
        var info: GProductInfo
) : BaseBean()
