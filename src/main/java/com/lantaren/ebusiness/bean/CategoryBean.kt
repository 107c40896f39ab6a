/*
 * Product category whose name falls back to category_name while no name has been set.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

/**
 *  商品分类
 */
data class CategoryBean(var id: String? = null, var category_name: String? = null) : BaseBean() {
    var parent_id: String? = null
    var category_code: String? = null
    var order_by: String? = null
    var created_time: Long = 0
    var updated_time: Long = 0
    /**
     * Setting name back to null restores the fallback; an empty string does not, since only null
     * is checked.
     */
    var name:String? = null
        get() {
            if (field == null) {
                return category_name
            } else {
                return field
            }
        }

    var isSelected:Boolean = false
}
