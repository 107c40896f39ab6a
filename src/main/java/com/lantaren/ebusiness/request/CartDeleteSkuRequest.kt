/*
 * Removes one SKU from the current user's cart, taking the SKU id from the cart entry it is given.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType
import com.lantaren.commonlib.utils.UserManager
import com.lantaren.ebusiness.bean.CartBean

class CartDeleteSkuRequest(private val cartBean: CartBean): BaseRequest() {
    init {
        requestType= RequestType.JSON

        // A null sku_id and a missing user both become empty strings, so both keys are still sent.
        putParam("sku_id",cartBean.sku_id?:"")
        putParam("user_id", UserManager.userInfo?.uid ?: "")

    }

    override fun getUrl(): String {
        return Constants.URL_MARKET+"/cart/deleteSku"
    }

}
