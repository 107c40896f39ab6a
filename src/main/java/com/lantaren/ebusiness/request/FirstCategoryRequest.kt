/*
 * Requests the market's first-level category list with no parameters and the default method.
 */
package com.lantaren.ebusiness.request

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest

class FirstCategoryRequest : BaseRequest() {

    override fun getUrl(): String {
        return "${Constants.URL_MARKET}/goods/firstCategory"
    }
}
