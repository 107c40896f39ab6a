/*
 * Loads the current user's cart from the market server as a JSON-typed request.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType
import com.lantaren.commonlib.utils.UserManager

class CartListRequest: BaseRequest() {
    init {
        requestType= RequestType.JSON

        // Without a logged-in user, the cart list is requested with an empty user_id.
        putParam("user_id", UserManager.userInfo?.uid ?: "")
    }

    override fun getUrl(): String {
        return Constants.URL_MARKET+"/cart/list"
    }
}
