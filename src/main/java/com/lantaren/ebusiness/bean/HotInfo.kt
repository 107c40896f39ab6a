package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.constants.Constants

/**
 * source defaults to 1 when not set; thumb sits outside the constructor, so equals and copy ignore
 * it.
 */
data class HotInfo(var id: String? = null, var link: String? = null, var listGoodInfo: ListGoodInfo? = null, var auctionListInfo: AuctionListInfo? = null, var source: Int = 1) : BaseBean() {
    // Relative image paths get the image host prefix; absolute http/file paths are kept as they are.
    var thumb: String? = null
        set(value) {
            // Null and empty values are stored unchanged, so no bare prefix is ever produced.
            field = if (value == null || value.isEmpty() || value.startsWith("http") || value.startsWith("file")) {
                value;
            } else {
                Constants.URL_IMAGE_PRE + value;
            };
        }
}
