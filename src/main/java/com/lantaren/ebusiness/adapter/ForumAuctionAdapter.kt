/*
 * Builds a forum auction screen from mixed BaseBean items, choosing a row type by bean class.
 * getItemViewType maps beans to type constants, and createItemHolder maps those constants to
 * layouts and holders. The attach and detach overrides register grid goods with the AppServices
 * observer registry by good id, and they pause or release the hot auction holder.
 */
package com.lantaren.ebusiness.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.ebusiness.AppServices
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.holder.AuctionGridGoodViewHolder
import com.lantaren.ebusiness.holder.ForumHotHolder
import com.lantaren.ebusiness.holder.ForumNavHolder
import com.lantaren.ebusiness.holder.TitleHolder
import com.lantaren.ebusiness.holder.WheelTextViewHolder
import com.lantaren.ebusiness.bean.AuctionGoodListInfo
import com.lantaren.ebusiness.bean.ForumHotListInfo
import com.lantaren.ebusiness.bean.ForumListNav
import com.lantaren.ebusiness.bean.TitleBean

class ForumAuctionAdapter : BaseAdapter<BaseBean>() {

    companion object {
        /**
         * TYPE_BASE and TYPE_EXTRA are fixed at 1 and 2 and exposed only through the getters. The
         * item types instead count up from BaseAdapter.getTypeBase(), so with base B,
         * TYPE_ENTRANCE is B+1 and TYPE_GRID_GOOD is B+5.
         */
        private val TYPE_BASE = 1
        private val TYPE_EXTRA = 2
        private var TYPE_ENTRANCE = BaseAdapter.getTypeBase() + 1
        private var TYPE_WHEEL_TEXT = TYPE_ENTRANCE + 1
        private var TYPE_HOT_AUCTION = TYPE_WHEEL_TEXT + 1
        private var TYPE_TITLE = TYPE_HOT_AUCTION + 1
        private var TYPE_GRID_GOOD = TYPE_TITLE + 1

        fun getTypeGridGood(): Int {
            return TYPE_GRID_GOOD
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
        when (holder) {
            is AuctionGridGoodViewHolder -> {
                // A good with no id is not registered, and the elvis return ends the method, which
                // has no further effect here because super has already run.
                val id = holder.getGood()?.id ?: return
                AppServices.getInstance().addGoodObserver(id, holder)
            }
            is ForumHotHolder -> holder.pauseAll()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerBaseViewHolder<BaseBean>) {
        when (holder) {
            is AuctionGridGoodViewHolder -> {
                // Removes the registration made on attach, using the id the holder reports at this
                // point.
                val id = holder.getGood()?.id ?: return
                AppServices.getInstance().removeGoodObserver(id, holder)
            }
            is ForumHotHolder -> {
                // Detaching releases what the hot auction holder holds, while attaching only
                // pauses it.
                holder.releaseAll()
            }
        }
        super.onViewDetachedFromWindow(holder)
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<BaseBean> {
        return when (viewType) {
            TYPE_ENTRANCE -> {
                val view = View.inflate(parent.context, R.layout.layout_entrance_item, null)
                ForumNavHolder(view)
            }
            TYPE_WHEEL_TEXT -> {
                val view = View.inflate(parent.context, R.layout.layout_wheel_text_adver_item, null)
                WheelTextViewHolder(view)
            }
            TYPE_HOT_AUCTION -> {
                val view = View.inflate(parent.context, R.layout.layout_hot_auction_item, null)
                ForumHotHolder(view)
            }
            TYPE_TITLE -> {
                val view = View.inflate(parent.context, R.layout.layout_title_item, null)
                TitleHolder(view)
            }
            TYPE_GRID_GOOD -> {
                val view = View.inflate(parent.context, R.layout.layout_auction_grid_good_item, null)
                AuctionGridGoodViewHolder(view)
            }
            else -> {
                // Types not listed fall back to a bare TextView row, which is what beans matching
                // none of the checks in getItemViewType get.
                RecyclerBaseViewHolder(TextView(parent.context))
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        var type = super.getItemViewType(position)
        // Unlike the detail adapter, position is used directly as the data index, and only when it
        // is below dataCount, so with dataCount 10, position 10 keeps the type from super.
        if (type == BaseAdapter.getTypeBase() && position < dataCount) {
            val bean = datas?.get(position)
            // The first match wins in this order, and unmatched beans keep the base type.
            if (bean is ForumListNav) {
                type = TYPE_ENTRANCE
            } else if (bean is ForumHotListInfo) {
                type = TYPE_HOT_AUCTION
            } else if (bean is AuctionGoodListInfo) {
                type = TYPE_GRID_GOOD
            } else if (bean is TitleBean) {
                type = TYPE_TITLE
            }
        }
        return type
    }
}
