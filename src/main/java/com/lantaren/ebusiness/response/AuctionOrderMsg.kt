/*
 * Order details for an auction item: price, goods and delivery address fields. The logo setter
 * turns relative image paths into full URLs as they are assigned, so readers always get the
 * stored, already-prefixed value.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.constants.Constants

data class AuctionOrderMsg(
    var auctioncoin: String? = null
) : BaseBean() {
    var perid: Int = 0
    var name: String? = null
    var logo: String? = null
        set(value) {
            // relative paths get the image host prefix
            field = if (!value.isNullOrEmpty() && !value.startsWith("http") && !value.startsWith("file")) {
                Constants.URL_IMAGE_PRE + value
            } else {
                value
            }
        }
    var oldprice: String? = null
    var addressname: String? = null
    var finalmoney: String? = null
    var goodsid: String? = null
    var addressdata: String? = null
    var city: String? = null
    var county: String? = null
    var province: String? = null
    var mobile: String? = null
    var realRecahrge: String? = null
}
