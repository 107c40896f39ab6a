/*
 * Response to a category request, holding a nullable list of CategoryBean.
 */
package com.lantaren.ebusiness.response

import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.ebusiness.bean.CategoryBean

class GetActionCategoryResponse : BaseResponse() {
    var data: List<CategoryBean>? = null
}
