/*
 * Response type whose data property holds a MemberInfo, null until set.
 */
package com.lantaren.platform.response

import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.ebusiness.bean.MemberInfo

class GetUserInfoResponse : BaseResponse() {

    var data: MemberInfo? = null

}
