/*
 * Clears the current user's cart on the market server with a JSON-typed request.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType
import com.lantaren.commonlib.utils.UserManager

class CartClearRequest: BaseRequest() {
    init {
        requestType= RequestType.JSON

        // When no user is logged in, user_id becomes an empty string instead of being left out.
        putParam("user_id", UserManager.userInfo?.uid ?: "")
    }

    override fun getUrl(): String {
        return Constants.URL_MARKET+"/cart/clear"
    }
}
