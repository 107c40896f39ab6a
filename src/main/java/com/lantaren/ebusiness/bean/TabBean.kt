/*
 * Wraps a single tab index, defaulting to zero, as a BaseBean.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

class TabBean(var index:Int=0) : BaseBean()
