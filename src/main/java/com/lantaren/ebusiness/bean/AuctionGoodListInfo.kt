/*
 * Holds one auction list entry whose identity is its id alone. equals and hashCode use only id, so
 * entries with the same id match even when price or countdown differ. Setting countdown stores
 * seconds and copies them into currentTime as milliseconds.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

/**
 * 竞拍商品列表信息
 */
data class AuctionGoodListInfo(
    var id: String? = null,
    var cateIds: String? = null,
    var price: String? = null,
    var createtime: Long = 0,
    var logo: String? = null,
    var name: String? = null,
    var nowperiods: Int = 0,
    var avatar: String? = null,
    var oldprice: String? = null,
    var nickname: String? = null
) : BaseBean() {
    var address: String? = null
    var auctimes: Int = 0

    var countdown: Int = 0
        set(value) {
            field = value

            // Long arithmetic avoids Int overflow; 15 becomes 15000.
            currentTime = value * 1000L
        }

    override fun equals(other: Any?): Boolean {
        if (other !is AuctionGoodListInfo) return false

        if (other === this) return true

        // Two entries with null ids are also equal.
        return this.id == other.id
    }

    override fun hashCode(): Int {
        return this.id?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "AuctionGoodListInfo(id=$id, cateIds=$cateIds, price=$price, createtime=$createtime, logo=$logo, name=$name, nowperiods=$nowperiods, avatar=$avatar, oldprice=$oldprice, nickname=$nickname)"
    }

    var currentTime: Long = 0L // 用于剩余时间 commonbook 更新
}
