/*
 * Holds a seller's description, name, page and country URLs and logo, all nullable and defaulting
 * to null.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class SellerInfo(var sellerDesc:String? =null,
                    var sellerName:String? =null,
                    var sellerPageUrl:String? =null,
                    var countryUrl:String? =null,
                    var sellerLogo:String? =null)
    : BaseBean() {
}
