/*
 * Builds an auction offer that carries the goods id, period id and offer count, and sends it to
 * the core server rather than the main one.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest

class AuctionOfferRequest(gId: String, periodsID: String, offtimes: Int): BaseRequest() {
    init {

        putParam("goodsid",gId)
        putParam("perid",periodsID)
        putParam("offtimes",offtimes)

    }

    override fun getUrl(): String {
        // The query string fixes the route, so only the three parameters change from one offer to
        // the next.
        return Constants.URL_WECORE+"/app/index.php?i=2&c=entry&m=weliam_fastauction&p=order&ac=auction&do=offer";
    }

}
