/*
 * Pairs an optional image with an optional title for a single goods item.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.bean.ImageBean

data class SingleGoodBean(var image: ImageBean? = null /*图片*/, var title: String? = null/*标题*/) :
    BaseBean() {
}
