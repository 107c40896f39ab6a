/*
 * Data holder for an activity image: its URL and link target.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class GProductActivityImgInfo(
        var imgUrl: String? = null,//图片地址
        var linkTo: String? = null//图片链接
) : BaseBean()
