/*
 * Holds one recent-deal record with goods, bidder, count and price fields; the avatar and logo
 * setters turn relative paths into full addresses, each with its own prefix.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.constants.Constants

/**
 * 最近成交
 */
data class RecentDealInfo(
    var goodsid: String? = null,
    var endtime: Long = 0L,
    var oldprice: String? = null,
    var goodname: String? = null,
    var nickname: String? = null,
    var rate: String? = null,
    var finalmid: Int = 0,
    var finalauctimes: Int = 0,
    var totalAuctimes: Int = 0,
    var auctimes: Int = 0,
    var perid: Int = 0,
    var auctimeCount: Int = 0,
    var finalmoney: String? = null
) : BaseBean() {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it, as they do logo.
     */
    var avatar: String? = null
        set(avatar) {
            // Relative avatar names get Constants.URL_IMAGE_AVATAR, not the logo prefix; null,
            // empty, http and file values are kept as given.
            field = if (!avatar.isNullOrEmpty() && !avatar.startsWith("http")
                && !avatar.startsWith("file")
            )
                Constants.URL_IMAGE_AVATAR + avatar
            else avatar
        }

    var logo: String? = null
        set(logo) {
            field =
                if (!logo.isNullOrEmpty() && !logo.startsWith("http") && !logo.startsWith("file")) Constants.URL_IMAGE_PRE + logo else logo
        }
}
