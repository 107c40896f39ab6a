/*
 * Pairs a title with a link target, both nullable and null by default.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

class TitleBean(var title:String?=null,var linkTo:String?=null): BaseBean()
