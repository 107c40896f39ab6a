package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

/**
 * <Pre>
 *     @desc : 支付key
</Pre> */
data class PayInfo @JvmOverloads constructor(
        var payString : String? = null
) : BaseBean(){
    /**
     * 支付类型
     */
    var payType : String? = null
}
