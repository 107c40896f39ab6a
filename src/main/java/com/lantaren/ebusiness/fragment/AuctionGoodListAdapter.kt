/*
 * Binds auction goods into RecyclerView rows and ties each on-screen row to live updates.
 * createItemHolder inflates one item layout per row into an AuctionGoodViewHolder. The window
 * attach and detach hooks forward to onHolderAttached and onHolderDetached, which register or
 * unregister that holder with AppServices as the observer for its auction id, so a row is
 * registered only while it is attached.
 */
package com.lantaren.ebusiness.fragment

import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.ebusiness.AppServices
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.AuctionGoodListInfo

class AuctionGoodListAdapter : BaseAdapter<AuctionGoodListInfo>() {

    override fun onViewAttachedToWindow(holder: RecyclerBaseViewHolder<AuctionGoodListInfo>) {

        onHolderAttached(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerBaseViewHolder<AuctionGoodListInfo>) {

        onHolderDetached(holder)
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<AuctionGoodListInfo> {

        val view = View.inflate(parent.context, R.layout.item_auction_category_detail_item, null)
        return AuctionGoodViewHolder(view)
    }

    fun onHolderAttached(holder: RecyclerBaseViewHolder<AuctionGoodListInfo>): Unit {

        super.onViewAttachedToWindow(holder)
        if (holder is AuctionGoodViewHolder) {
            val auctionId = holder.auctionInfo?.id
            // A null or empty id is never registered, and the same check in onHolderDetached keeps
            // removal matched with addition.
            if (auctionId != null && auctionId.isNotEmpty())
                AppServices.getInstance().addGoodObserver(auctionId, holder)
        }
    }

    fun onHolderDetached(holder: RecyclerBaseViewHolder<AuctionGoodListInfo>): Unit {

        super.onViewDetachedFromWindow(holder)
        if (holder is AuctionGoodViewHolder) {
            val auctionId = holder.auctionInfo?.id
            if (auctionId != null && auctionId.isNotEmpty())
                AppServices.getInstance().removeGoodObserver(auctionId, holder)
        }
    }
}
