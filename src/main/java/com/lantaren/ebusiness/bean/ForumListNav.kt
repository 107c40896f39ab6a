/*
 * Wraps a nullable list of forum navigation entries as a BaseBean.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class ForumListNav(var navs: List<ForumNavInfo>? = null) : BaseBean()
