/*
 * Renders an auction detail page as one mixed list of BaseBean items, where the class of each bean
 * decides its row layout. getItemViewType maps a bean to a type constant, and createItemHolder
 * maps that constant to a layout and holder. The attach and detach overrides start and stop the
 * two holders that have running work. The type constants form a chain above the base type of
 * BaseAdapter, and the companion getters let other classes compare against them.
 */
package com.lantaren.ebusiness.adapter

import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.bean.ImageBean
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.holder.AuctionDryViewHolder
import com.lantaren.ebusiness.holder.AuctionGoodInfoViewHolder
import com.lantaren.ebusiness.holder.AuctionPlaceholderViewHolder
import com.lantaren.ebusiness.holder.AuctionProtectViewHolder
import com.lantaren.ebusiness.holder.AuctionTabViewHolder
import com.lantaren.ebusiness.holder.DetailImageViewHolder
import com.lantaren.ebusiness.holder.FullWidthViewHolder
import com.lantaren.ebusiness.holder.ImageWheelViewHolder
import com.lantaren.ebusiness.holder.RecentDealDetailViewHolder
import com.lantaren.ebusiness.holder.AuctionTabBarViewHolder
import com.lantaren.ebusiness.bean.AuctionDetailDealHistory
import com.lantaren.ebusiness.bean.AuctionDetailProtectInfo
import com.lantaren.ebusiness.bean.AuctionDryInfo
import com.lantaren.ebusiness.bean.AuctionEmptyInfo
import com.lantaren.ebusiness.bean.AuctionGoodInfo
import com.lantaren.ebusiness.bean.AuctionImageBean
import com.lantaren.ebusiness.bean.AuctionTabBean
import com.lantaren.ebusiness.bean.RecentDealInfo
import com.lantaren.ebusiness.bean.TabBean

class AuctionDetailAdapter : BaseAdapter<BaseBean>() {

    companion object {
        /**
         * TYPE_BASE and TYPE_EXTRA are this class's own fixed values 1 and 2, separate from the
         * chain below, and are exposed only through getTypeBase and getTypeExtra.
         */
        private val TYPE_BASE = 1
        private var TYPE_EXTRA = TYPE_BASE + 1
        /**
         * The item types count up from BaseAdapter.getTypeBase(). If that returned B, TYPE_IMAGE
         * is B+1, TYPE_DEAL_HISTORY is B+2, and so on through TYPE_HTML at B+10, so inserting a
         * constant mid-chain shifts every later value.
         */
        private var TYPE_IMAGE = BaseAdapter.getTypeBase() + 1
        private var TYPE_DEAL_HISTORY: Int = TYPE_IMAGE + 1
        private var TYPE_GOOD_INFO: Int = TYPE_DEAL_HISTORY + 1
        private var TYPE_TAB: Int = TYPE_GOOD_INFO + 1
        private var TYPE_EMPTY: Int = TYPE_TAB + 1
        private var TYPE_SHARE_ORDER: Int = TYPE_EMPTY + 1
        private var TYPE_RECENT_DEAL: Int = TYPE_SHARE_ORDER + 1
        private var TYPE_PROTECT: Int = TYPE_RECENT_DEAL + 1
        private var TYPE_TAB_AUCTION: Int = TYPE_PROTECT + 1
        private var TYPE_HTML: Int = TYPE_TAB_AUCTION + 1


        fun getTypeTab(): Int {
            return TYPE_TAB
        }

        fun getTypeShareOrder(): Int {
            return TYPE_SHARE_ORDER
        }

        fun getTypeRecentDeal(): Int {
            return TYPE_RECENT_DEAL
        }

        fun getTypeProtect(): Int {
            return TYPE_PROTECT
        }

        fun getTypeGoodInfo(): Int {
            return TYPE_GOOD_INFO
        }

        fun getTypeBase(): Int {
            return TYPE_BASE
        }

        fun getTypeExtra(): Int {
            return TYPE_EXTRA
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerBaseViewHolder<BaseBean>) {
        super.onViewAttachedToWindow(holder)
        // Starting after super and stopping before super keeps the image wheel and the good info
        // holder active only while their row is attached.
        when (holder) {
            is ImageWheelViewHolder -> holder.startWheel()
            is AuctionGoodInfoViewHolder -> holder.start()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerBaseViewHolder<BaseBean>) {
        // Each holder started in onViewAttachedToWindow is stopped here before the base detach
        // runs.
        when (holder) {
            is ImageWheelViewHolder -> holder.stopWheel()
            is AuctionGoodInfoViewHolder -> holder.stop()
        }
        super.onViewDetachedFromWindow(holder)
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<BaseBean> {
        // Each type gets its own layout, except that TYPE_DEAL_HISTORY and every unmatched type
        // share the deal user layout and FullWidthViewHolder.
        return when (viewType) {
            TYPE_IMAGE -> {
                val view = View.inflate(parent.context, R.layout.g_layout_auction_product_images_item, null)
                ImageWheelViewHolder(view)
            }
            TYPE_GOOD_INFO -> {
                val view = View.inflate(parent.context, R.layout.g_auction_product_info_item, null)
                AuctionGoodInfoViewHolder(view)
            }
            TYPE_TAB -> {
                val view = View.inflate(parent.context, R.layout.g_layout_auction_tab_item, null)
                AuctionTabViewHolder(view)
            }
            TYPE_DEAL_HISTORY -> {
                val view = View.inflate(parent.context, R.layout.layout_auction_deal_user, null)
                FullWidthViewHolder(view)
            }
            TYPE_EMPTY -> {
                val view = View.inflate(parent.context, R.layout.layout_empty_item, null)
                AuctionPlaceholderViewHolder(view)
            }
            TYPE_SHARE_ORDER -> {
                val view = View.inflate(parent.context, R.layout.layout_auction_share_order, null)
                AuctionDryViewHolder(view)
            }
            TYPE_RECENT_DEAL -> {
                val view = View.inflate(parent.context, R.layout.layout_auction_deal_user_detail, null)
                RecentDealDetailViewHolder(view)
            }
            TYPE_PROTECT -> {
                val view = View.inflate(parent.context, R.layout.layout_auction_protect_item, null)
                AuctionProtectViewHolder(view)
            }
            TYPE_TAB_AUCTION -> {
                val view = View.inflate(parent.context, R.layout.layout_item_tab_auction, null)
                AuctionTabBarViewHolder(view)
            }
            TYPE_HTML -> {
                val view = View.inflate(parent.context, R.layout.layout_good_html_item, null)
                DetailImageViewHolder(view)
            }
            else -> {
                // Types not listed fall back to the deal user row, including a bean that matches
                // none of the checks in getItemViewType and so keeps the base type.
                val view = View.inflate(parent.context, R.layout.layout_auction_deal_user, null)
                FullWidthViewHolder(view)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only types that the base class reports as plain data are refined, and any other type
        // from super is returned unchanged.
        var type = super.getItemViewType(position)
        if (type == BaseAdapter.getTypeBase()) {
            // data index excludes the header views
            val pos = position - headerViews.size
            // For example, with two header views, position 5 reads datas[3], and the !! throws if
            // datas is null.
            val bean = datas!![pos]
            // The checks run in order and the first match wins, so a bean that is an instance of
            // more than one of these classes takes the earliest type, and beans matching none keep
            // the base type.
            if (bean is AuctionImageBean) {
                type = TYPE_IMAGE
            } else if (bean is AuctionDetailDealHistory) {
                type = TYPE_DEAL_HISTORY
            } else if (bean is AuctionGoodInfo) {
                type = TYPE_GOOD_INFO
            } else if (bean is AuctionTabBean) {
                type = TYPE_TAB
            } else if (bean is AuctionEmptyInfo) {
                type = TYPE_EMPTY
            } else if (bean is AuctionDryInfo) {
                type = TYPE_SHARE_ORDER
            } else if (bean is RecentDealInfo) {
                type = TYPE_RECENT_DEAL
            } else if (bean is AuctionDetailProtectInfo) {
                type = TYPE_PROTECT
            } else if (bean is TabBean) {
                type = TYPE_TAB_AUCTION
            } else if (bean is ImageBean) {
                type = TYPE_HTML
            }
        }
        return type
    }
}
