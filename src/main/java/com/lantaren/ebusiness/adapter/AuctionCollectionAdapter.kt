/*
 * Binds auction goods to list rows and ties each visible row to a per-good observer registry held
 * by AppServices. The attach and detach overrides work as a pair keyed by the good id read from
 * the holder, so a row is registered only while it is on screen. createItemHolder builds every row
 * from one layout, whatever the viewType.
 */
package com.lantaren.ebusiness.adapter

import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.ebusiness.AppServices
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.holder.AuctionCollectionViewHolder
import com.lantaren.ebusiness.bean.AuctionGoodListInfo

/**
 * Auction good list. Each attached AuctionCollectionViewHolder registers with AppServices as an
 * observer of its good id and unregisters on detach.
 */
class AuctionCollectionAdapter : BaseAdapter<AuctionGoodListInfo>() {

    override fun onViewAttachedToWindow(holder: RecyclerBaseViewHolder<AuctionGoodListInfo>) {
        super.onViewAttachedToWindow(holder)
        if (holder is AuctionCollectionViewHolder) {
            val id = holder.auctionInfo?.id
            // A holder with no bound info or an empty id is never registered, so there is nothing
            // to remove for it later.
            if (id == null || id.isEmpty()) {
                return
            }
            AppServices.getInstance().addGoodObserver(id, holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerBaseViewHolder<AuctionGoodListInfo>) {
        if (holder is AuctionCollectionViewHolder) {
            val id = holder.auctionInfo?.id
            // Mirrors the attach check, and super still runs before returning so the base detach
            // handling is not skipped.
            if (id == null || id.isEmpty()) {
                super.onViewDetachedFromWindow(holder)
                return
            }
            AppServices.getInstance().removeGoodObserver(id, holder)
        }
        super.onViewDetachedFromWindow(holder)
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<out AuctionGoodListInfo> {
        val view = View.inflate(parent.context, R.layout.layout_auction_collection_item, null)
        return AuctionCollectionViewHolder(view)
    }

}
