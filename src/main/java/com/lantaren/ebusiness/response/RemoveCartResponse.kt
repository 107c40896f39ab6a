/*
 * Adds nothing to BaseResponse; it only gives this response its own type.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse

class RemoveCartResponse : BaseResponse()
