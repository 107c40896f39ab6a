/*
 * Holds one section record: an id, a numeric type and optional lists of banner, nav, goods,
 * auction and group items, each null until set. The companion object keeps the type codes private
 * and exposes each one through its own getter, so callers compare type against getter results
 * instead of literals.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class MainBean(
        var id: Long = 0,
        var type: Int = 0,
        var adv: List<BannerInfo>? = null,
        var nav: List<NavInfo>? = null,
        var hotGoods: List<HotInfo>? = null,
        var optimalGoods: List<HotInfo>? = null,
        var unendGoods: List<AuctionListInfo>? = null,
        var endGoods: List<AuctionListInfo>? = null,
        var goodsGoup: List<GoodsGroupBean>? = null
) : BaseBean() {
    companion object {
        /**
         * The codes run from 3 to 11 with no gaps, and the default type of 0 matches none of them.
         */
        private val TYPE_BANNER = 3
        private val TYPE_NAV = 4
        private val TYPE_HOT_GOOD = 5
        private val OPTIMAL_GOOD = 6
        private val UNEND_GOOD = 7
        private val END_GOOD = 8
        private val TITLE = 9
        private val HAPPY_GOOD = 10
        private val TYPE_WHEEL_TEXT = 11

        fun getTypeBanner(): Int {
            return TYPE_BANNER
        }

        fun getTypeNav(): Int {
            return TYPE_NAV
        }

        fun getTypeHotGood(): Int {
            return TYPE_HOT_GOOD
        }

        fun getOptimalGood(): Int {
            return OPTIMAL_GOOD
        }
        fun getUnendGood(): Int {
            return UNEND_GOOD
        }
        fun getEndGood(): Int {
            return END_GOOD
        }
        fun getTitle(): Int {
            return TITLE
        }
        fun getHappyGood(): Int {
            return HAPPY_GOOD
        }
        fun getTypeWheelText(): Int {
            return TYPE_WHEEL_TEXT
        }
    }
}
