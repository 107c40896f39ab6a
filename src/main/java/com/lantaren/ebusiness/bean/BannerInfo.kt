/*
 * Banner entry whose thumb setter turns relative image paths into prefixed ones.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.constants.Constants

data class BannerInfo(var id:String? = null , var advname:String? = null , var link:String? = null) : BaseBean(){
    var thumb:String? = null
        set(value){
            // Null, empty, http- or file-prefixed values stay as given; anything else gets
            // Constants.URL_IMAGE_PRE prepended.
            field = if (value == null || value.isEmpty() || value.startsWith("http") || value.startsWith("file")) value else Constants.URL_IMAGE_PRE + value
        }
}
