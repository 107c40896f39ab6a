/*
 * Holds one completed deal record with goods, bidder and price fields; the logo setter turns
 * relative image paths into full addresses.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.constants.Constants

data class RecentDealAllInfo(
    var goodsid: String? = null,
    var endtime: Long = 0L,
    var oldprice: String? = null,
    var goodname: String? = null,
    var nickname: String? = null,
    var rate: String? = null,
    var finalmid: Int = 0,
    var id: Int = 0,
    var totalAuctimes: Int = 0,
    var finalauctimes: Int = 0,
    var auctimes: Int = 0,
    var perid: Int = 0,
    var finalmoney: String? = null
) : BaseBean() {
    var logo: String? = null
            set(logo) {
                // Prefixes relative paths, so "a.png" becomes Constants.URL_IMAGE_PRE + "a.png";
                // null, empty, http and file values are stored unchanged.
                field = if (!logo.isNullOrEmpty() && !logo.startsWith("http")
                    && !logo.startsWith("file")
                ) Constants.URL_IMAGE_PRE + logo else logo
            }
}
