/*
 * One navigation entry whose thumb setter turns relative paths into full links.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.constants.Constants

data class NavInfo(
    var id:String?=null,
    var navname:String?=null,
    var link:String?=null,
    var isEmpty:Boolean=false
) : BaseBean() {

    /**
     * Being a body property, it is left out of equals and copy.
     */
    var thumb: String? = null
        set(value) {
            // "t.png" is stored as URL_IMAGE_PRE + "t.png", while "http" or "file" values stay
            // unchanged.
            field=if (value.isNullOrEmpty() || value.startsWith("http") || value.startsWith("file")) value else Constants.URL_IMAGE_PRE + value
        }
}
