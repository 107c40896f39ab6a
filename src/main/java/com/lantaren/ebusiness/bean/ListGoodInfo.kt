/*
 * Holds one goods listing entry as a data class, with every text field defaulting to null and
 * stock defaulting to zero, so it can be built with no arguments.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class ListGoodInfo(
        var category_id: String? = null,
        var category_name: String? = null,
        var goods_name: String? = null,
        var img_url: String? = null,
        var price: String? = null,
        var id: String? = null,
        var created_time: String? = null,
        var sell_point: String? = null,
        var sku_id: String? = null,
        var goods_id: String? = null,
        var spec_value: String? = null,
        var stock: Int = 0
) : BaseBean()
