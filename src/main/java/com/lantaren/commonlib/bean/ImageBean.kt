package com.lantaren.commonlib.bean

/**
 * One image of a detail page.
 */
data class ImageBean(var url: String? = null) : BaseBean()
