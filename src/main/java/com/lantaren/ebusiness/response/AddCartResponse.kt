/*
 * Response to an add-to-cart request; it declares no fields beyond those it inherits from
 * BaseResponse.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse

class AddCartResponse : BaseResponse()
