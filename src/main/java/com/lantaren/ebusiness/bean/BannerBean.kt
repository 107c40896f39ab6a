/*
 * Wraps a nullable list of banner entries; the list defaults to null.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class BannerBean(var adv:List<BannerInfo>? = null) :  BaseBean()
