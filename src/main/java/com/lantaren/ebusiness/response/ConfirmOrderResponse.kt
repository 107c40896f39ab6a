/*
 * Response to confirming an order, carrying the confirmation in an OrderConfirmBean.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse

class ConfirmOrderResponse : BaseResponse() {
    var data: OrderConfirmBean? = null
}
