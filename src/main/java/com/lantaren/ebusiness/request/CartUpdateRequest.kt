/*
 * Writes one cart line to the market server, with the goods and supplier ids and names, the SKU
 * and its quantity, tied to the current user.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType
import com.lantaren.commonlib.utils.UserManager

/**
 * The constructor properties only fill the parameters. sku_number stays an Int, and all the other
 * values are Strings.
 */
class CartUpdateRequest(
    private val goods_id: String,
    private val goods_name: String,
    private val sku_id: String,
    private val supplier_id: String,
    private val supplier_name: String,
    private val sku_number: Int
): BaseRequest() {
    init {
        requestType= RequestType.JSON

        putParam("goods_id", goods_id)
        putParam("goods_name", goods_name)
        putParam("sku_id", sku_id)
        putParam("sku_number", sku_number)
        putParam("supplier_id", supplier_id)
        putParam("supplier_name", supplier_name)
        // user_id is read from UserManager when the object is built, so a request built before
        // login carries an empty id.
        putParam("user_id", UserManager.userInfo?.uid ?: "")

    }

    override fun getUrl(): String {
        return Constants.URL_MARKET+"/cart/update"
    }
}
