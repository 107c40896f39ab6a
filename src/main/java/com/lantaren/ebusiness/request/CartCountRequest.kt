/*
 * Posts the current user's id as a JSON body to the market cart count endpoint.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType
import com.lantaren.commonlib.utils.UserManager

/**
 * 购物车商品数量
 */
class CartCountRequest : BaseRequest() {

    init {
        this.requestType = RequestType.JSON
        // With no logged-in user, the id falls back to an empty string.
        this.putParam("user_id", UserManager.userInfo?.uid ?: "")
    }

    override fun getUrl(): String {
        return "${Constants.URL_MARKET}/cart/count"
    }
}
