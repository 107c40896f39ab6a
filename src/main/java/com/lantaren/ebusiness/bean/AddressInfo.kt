/*
 * Holds one address record as mutable nullable strings; every field defaults to null, so partial
 * data still constructs.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class AddressInfo(
    var addressname: String? = null,
    var province: String? = null,
    var county: String? = null,
    var addressdata: String? = null,
    var city: String? = null,
    var id: String? = null,
    var mobile: String? = null
) : BaseBean()
