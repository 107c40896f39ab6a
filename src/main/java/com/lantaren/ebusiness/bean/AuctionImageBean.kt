/*
 * Wraps a nullable list of image strings with no default value.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class AuctionImageBean(
        var images: List<String>?
) : BaseBean()
