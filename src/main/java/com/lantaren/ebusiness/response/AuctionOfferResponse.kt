/*
 * Holds the reply to an auction offer as four flat fields, which the data getter bundles into an
 * OfferCountDataBean.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse

class AuctionOfferResponse : BaseResponse() {
    var used_givecoin: Int = 0
    var give: String? = null
    var newsurtime: Int = 0
    var auc: String? = null
    var data: OfferCountDataBean? = null
        get() {
            // Built only on the first read while data is still null, using the flat fields as they
            // stand then; later changes to them do not reach the cached bean.
            if (field == null) {
                field = OfferCountDataBean(used_givecoin, give, newsurtime, auc)
            }
            return field
        }
}
