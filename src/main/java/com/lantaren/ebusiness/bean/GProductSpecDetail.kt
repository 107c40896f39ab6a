/*
 * Holds a spec detail's name and id, plus an enabled flag that starts true; equality, hashing and
 * text use only the name and id.
 */
package com.lantaren.ebusiness.bean

/**
 * 商品规格库存属性
 */
class GProductSpecDetail (


        /**
         * 详情名
         */
        private val value: String? = null,

        /**
         * 详情id
         */
        private val detailId: Int = 0

) {
    /**
     * 是否可点
     */
    private var isEnable: Boolean = true

    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is GProductSpecDetail &&
                value == other.value &&
                detailId == other.detailId
    }

    override fun hashCode(): Int {
        // A null name counts as 0, so a detail with no name and id 7 hashes to 7.
        return 31 * (value?.hashCode() ?: 0) + detailId
    }

    override fun toString(): String {
        return "SpecDetailInfo(value=$value, gsdId=$detailId)"
    }


}
