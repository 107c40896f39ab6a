/*
 * Shows auction offer records, with one layout and holder for every row.
 */
package com.lantaren.ebusiness.adapter

import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.holder.AuctionOfferViewHolder
import com.lantaren.ebusiness.bean.AuctionOfferInfo

class AuctionOfferAdapter : BaseAdapter<AuctionOfferInfo>() {

    /**
     * This value is read only when a holder is created and passed to it, so changing it affects
     * rows created afterwards, not existing holders.
     */
    var highlightLatest = true

    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<AuctionOfferInfo> {
        val view = View.inflate(parent.context, R.layout.layout_auction_offer_record_item, null)
        return AuctionOfferViewHolder(view, highlightLatest)
    }
}
