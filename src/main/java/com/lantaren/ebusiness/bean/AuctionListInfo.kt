/*
 * Describes one auction listing with goods, bid, price and timing fields, all defaulted. Its logo
 * lives in the class body, so data-class equals, hashCode and copy ignore it.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.constants.Constants

data class AuctionListInfo(
        var goodsid: String? = null,  // 物品id
        var finalmid: String? = null, // 最高报价id
        var finalmoney: String? = null, // 最终成交价
        var createtime: Long = 0L,// 创建时间
        var countdown: Int = 10,// 倒计时
        var goodname: String? = null, // 物品名称
        var oldPrice: String? = null, // 指导价
        var start_time: Long = 0,// 开始拍卖时间
        var perid: Int = 0,// 当前价格序号
        var nickname: String? = null//finalmid用户昵称
) : BaseBean() {

        // 物品logo，相对路径时补全图片前缀
        var logo: String? = null
    set(value) {
        // Null, empty, http or file values are kept as given; "a.png" becomes URL_IMAGE_PRE plus
        // "a.png".
        field = if (value != null && value.isNotEmpty() && !value.startsWith("http") && !value.startsWith("file")) {
            Constants.URL_IMAGE_PRE + value
        } else {
            value
        }
    }
}
