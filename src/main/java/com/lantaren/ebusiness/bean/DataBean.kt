/*
 * Holds one product's ad, image-and-text entries and attribute list as a BaseBean, and filters the
 * attribute list when it is assigned.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class DataBean(
        var goodsAd: GoodsAdBean? = null,
        var textImgList: List<GProductImgTextInfoBean>? = null
) : BaseBean() {

    // Entries without aliases are removed from the list before it is stored
    var baseInfo: MutableList<GProductAttrBean>? = null
        set(value) {
            value?.apply {
                var i = 0
                // The index only moves on when nothing was removed, because removing shifts the
                // next entry into slot i; the caller's list itself is changed.
                while (i < size) {
                    val b = get(i)
                    if (b.aliases.isNullOrEmpty()) {
                        remove(b)
                    } else {
                        i++
                    }
                }
            }
            field = value
        }
}
