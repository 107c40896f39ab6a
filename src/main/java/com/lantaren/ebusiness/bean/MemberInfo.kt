/*
 * Holds member fields, plus an avatar value that becomes a full link whenever it is assigned.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.constants.Constants

data class MemberInfo(
    var fastauctioncoin: String? = null,
    var givecoin: Int = 0,
    var falseaddress: String? = null,
    var coinName: String? = null,
    var takeMoney: String? = null,
    var nickname: String? = null,
) : BaseBean() {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it.
     */
    var avatar: String? = null
        set(value) {
            // Null, empty, "http" or "file" values are kept as given, while "a.png" becomes
            // URL_IMAGE_AVATAR + "a.png".
            field = if (value.isNullOrEmpty() || value.startsWith("http") || value.startsWith("file")) {
                value
            } else {
                Constants.URL_IMAGE_AVATAR + value
            }
        }
}
