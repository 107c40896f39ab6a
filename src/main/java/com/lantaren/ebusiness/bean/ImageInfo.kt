/*
 * Links an image URL to a goods id; all three fields are nullable.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class ImageInfo(var id: String? = "", var img_url: String? = null, var goods_id: String? = null) : BaseBean()
