/*
 * Response that binds the "data" payload directly to a single MainBean.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.ebusiness.bean.MainBean

/**
 * 主界面配置百年
 */
class GetMainConfigResponse : BaseResponse()
{
    var data: MainBean? = null
}
