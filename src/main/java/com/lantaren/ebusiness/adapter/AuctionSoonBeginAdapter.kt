/*
 * Lists auctions that have not yet begun, building each row as an AuctionViewHolder and starting
 * or stopping it as it enters or leaves the window.
 */
package com.lantaren.ebusiness.adapter

import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.holder.AuctionViewHolder
import com.lantaren.ebusiness.bean.AuctionListInfo

class AuctionSoonBeginAdapter : BaseAdapter<AuctionListInfo>() {

    override fun onViewAttachedToWindow(holder: RecyclerBaseViewHolder<AuctionListInfo>) {
        super.onViewAttachedToWindow(holder)
        if (holder is AuctionViewHolder) {
            // The holder is started after super here and stopped before super in the detach
            // override, so its work runs only while its row is attached.
            holder.start()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerBaseViewHolder<AuctionListInfo>) {
        if (holder is AuctionViewHolder) {
            holder.stop()
        }
        super.onViewDetachedFromWindow(holder)
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<out AuctionListInfo> {
        val view = View.inflate(parent.context, R.layout.layout_auction_soon_begin_item, null)
        return AuctionViewHolder(view)
    }
}
