/*
 * Represents one bid with its time, price, address, deal timing and nickname. Avatar and id live
 * in the class body, so data-class equality and copy ignore them.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.constants.Constants

data class AuctionOfferInfo(
        var createtime: Long = 0L, // 出价时间
        var price: String? = null, // 出价
        var address: String? = null, // 地址
        var intervaltime: Long = 0, // 成交时长
        var offertime: Long = 0, // 成交时间
        var nickname: String? = null// 昵称
) : BaseBean() {

    // 头像，相对路径时补全头像前缀
    var avatar: String? = null
        set(value) {
            field = if (value != null && value.isNotEmpty()) {
                // Only non-empty values not starting with http or file get the prefix; "u.jpg"
                // becomes URL_IMAGE_AVATAR plus "u.jpg".
                if (!value.startsWith("http") && !value.startsWith("file")) {
                    Constants.URL_IMAGE_AVATAR + value
                } else {
                    value
                }
            } else {
                value
            }
        }
    var id: String? = null// 历史id
}
